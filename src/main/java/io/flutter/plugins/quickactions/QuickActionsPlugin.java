package io.flutter.plugins.quickactions;

import android.os.Build;

import kotlin.Unit;

/**
 * The quick_actions plugin's pieces the tree calls: the SDK check and the launch-action callback.
 */
public final class QuickActionsPlugin {

    public interface AndroidSdkChecker {
        boolean sdkIsAtLeast(int sdkInt);
    }

    /** Callback of a launch action sent to Dart; its result is not used. */
    public static Unit a(ResultCompat<?> result) {
        return Unit.INSTANCE;
    }

    public static boolean b(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
