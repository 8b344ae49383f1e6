// Stand-in for a shrunk Facebook SDK state holder (com.facebook.q0_2) that facebook-core does not have.
package com.facebook;

public final class q0_2 {
    /** Whether the SDK was initialised; nothing initialises it here. */
    public static boolean c() {
        return FacebookSdk.isInitialized();
    }
}
