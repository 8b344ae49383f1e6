// Stand-in for the IAB Open Measurement SDK entry point (partner build com.iab.omid.library.velocity, not served).
package com.iab.omid.library.velocity;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {}

    public static void activate(Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    /** Version of this stand-in's measurement API. */
    public static String getVersion() {
        return "1.5.0-standin";
    }
}
