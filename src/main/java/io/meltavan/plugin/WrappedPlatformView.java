/*
 * Flutter PlatformView that shows the View given at construction. Its dispose does nothing and
 * releases nothing.
 */
package io.meltavan.plugin;

import android.view.View;

import io.flutter.plugin.platform.PlatformView;

public final class WrappedPlatformView implements PlatformView {
    public final View view;

    public WrappedPlatformView(View view) {
        this.view = view;
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final void dispose() {
    }

    @Override // io.flutter.plugin.platform.PlatformView
    public final View getView() {
        return this.view;
    }
}
