/*
 * Singleton with a private constructor and no members apart from INSTANCE.
 */
package io.meltavan.sdk.ads.nativead;

public final class NativeAdHolder {
    public static final NativeAdHolder INSTANCE = new NativeAdHolder();

    private NativeAdHolder() {
    }
}
