// Stand-in for a shrunk Facebook SDK state holder (com.facebook.q0_2) that facebook-core does not have.
package com.facebook;

public final class q0_2 {
    public static final Init a_4 = new Init();
    public static final Flag h = new Flag();

    public static final class Init {
        public void e() {}
    }

    public static final class Flag {
        public boolean a() {
            return false;
        }
    }

    /** Whether the SDK was initialised; nothing initialises it here. */
    public static boolean c() {
        return FacebookSdk.isInitialized();
    }
}
