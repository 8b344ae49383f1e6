// Stand-in for the Adapty Flutter plugin's AdaptyPaywallNativeView (Adapty not served; an outside service). Only the lazy value
// ProviderFactory builds in a branch no job reaches is called.
package com.adapty.flutter;

public final class AdaptyPaywallNativeView {
    public static Object a() {
        return new AdaptyPaywallNativeView();
    }
}
