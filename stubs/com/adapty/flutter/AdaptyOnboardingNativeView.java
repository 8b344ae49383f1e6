// Stand-in for the Adapty Flutter plugin's AdaptyOnboardingNativeView (Adapty not served; an outside service). Only the lazy value
// ProviderFactory builds in a branch no job reaches is called.
package com.adapty.flutter;

public final class AdaptyOnboardingNativeView {
    public static Object a() {
        return new AdaptyOnboardingNativeView();
    }
}
