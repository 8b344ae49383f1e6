/*
 * AndroidSdkChecker that answers sdkIsAtLeast by passing the level unchanged to
 * QuickActionsPlugin.b.
 */
package io.flutter.plugins.quickactions;

public final class f_2 implements QuickActionsPlugin.AndroidSdkChecker {
    @Override // io.flutter.plugins.quickactions.QuickActionsPlugin.AndroidSdkChecker
    public final boolean sdkIsAtLeast(int sdkInt) {
        return QuickActionsPlugin.b(sdkInt);
    }
}
