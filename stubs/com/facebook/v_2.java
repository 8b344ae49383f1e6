// Stand-in for shrunk Facebook SDK settings accessors (com.facebook.v_2) that facebook-core does not have.
package com.facebook;

import java.util.concurrent.Executor;

public final class v_2 {
    /** The graph path of the app. */
    public static String b() {
        return FacebookSdk.getApplicationId();
    }

    public static Executor c() {
        return FacebookSdk.getExecutor();
    }
}
