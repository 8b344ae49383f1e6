// Stand-in for the Adapty Flutter plugin's AdaptyFlutterPlugin (Adapty not served; an outside service). Only the lazy value
// ProviderFactory builds in a branch no job reaches is called.
package com.adapty.flutter;

public final class AdaptyFlutterPlugin {
    public static Object e() {
        return new AdaptyFlutterPlugin();
    }
}
