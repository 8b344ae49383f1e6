/*
 * Flutter PlatformView that shows the View given at construction. Dispose does nothing, so the
 * view's lifecycle stays with the code that created it.
 */
package io.meltavan.plugin;

import android.view.View;

import io.flutter.plugin.platform.PlatformView;

public final class ContainerPlatformView implements PlatformView {
    public final View view;

    public ContainerPlatformView(View view) {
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
