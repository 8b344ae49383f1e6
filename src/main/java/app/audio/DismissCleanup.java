/*
 * Cleans up a Flutter view and its engine link when a dialog is dismissed, then hands control back
 * to the activity through onDialogDismissed. The steps run in a fixed order: the activity's dialog
 * field is cleared, the engine is told the app is inactive and then paused, the view drops its
 * first-frame listener and leaves the engine, and the platform plugin is destroyed.
 */
package app.audio;

import android.content.DialogInterface;

import co.fentenor.geniechat.LiveTextTranslationActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

public final class DismissCleanup implements DialogInterface.OnDismissListener {
    public final LiveTextTranslationActivity this$0;
    public final FlutterEngine $engine;
    public final FlutterView $flutterView;
    public final FlutterDisplayListener $listener;
    public final PlatformPlugin f$0;

    public DismissCleanup(LiveTextTranslationActivity liveTextTranslationActivity, FlutterEngine flutterEngine, FlutterView flutterView, FlutterDisplayListener flutterDisplayListener, PlatformPlugin platformPlugin) {
        super();
        this.this$0 = liveTextTranslationActivity;
        this.$engine = flutterEngine;
        this.$flutterView = flutterView;
        this.$listener = flutterDisplayListener;
        this.f$0 = platformPlugin;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Cleared first, so any later check of activeDialog, including during onDialogDismissed,
        // sees no dialog.
        this.this$0.activeDialog = null;
        // Inactive is reported before paused, which keeps the lifecycle states in their usual
        // order.
        this.$engine.getLifecycleChannel().appIsInactive();
        this.$engine.getLifecycleChannel().appIsPaused();
        // The listener is removed before the view detaches, so it is not left registered on the
        // view.
        this.$flutterView.removeOnFirstFrameRenderedListener(this.$listener);
        this.$flutterView.detachFromFlutterEngine();
        // The plugin is destroyed only after the view has left the engine.
        this.f$0.destroy();
        this.this$0.onDialogDismissed();
    }
}
