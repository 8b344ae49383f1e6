/*
 * Function1 that reports a render outcome for one request id to the plugin. Kind 0 forwards an
 * effective render result, and any other kind forwards a render failure. The constructors differ
 * only in argument order, and that order alone sets the kind.
 */
package io.meltavan.plugin;

import io.meltavan.sdk.MeltaVanPluginBridge;
import io.meltavan.sdk.models.MeltaVanError;

import kotlin.jvm.functions.Function1;

public final class MeltaVanCallback implements Function1 {

    public final int kind;
    public final MeltaVanPlugin plugin;
    public final String id;

    /**
     * Passing the plugin first gives kind 1, the failure path.
     */
    public MeltaVanCallback(MeltaVanPlugin meltaVanPlugin, String str) {
        this.kind = 1;
        this.plugin = meltaVanPlugin;
        this.id = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kind 0 needs a NativeEffectiveRender argument and any other kind a MeltaVanError. A
        // mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                // The two relay methods take their arguments in different orders:
                // relayEffectiveRender takes the id first, and relayRenderFailure takes the plugin
                // first.
                return MeltaVanPlugin.relayEffectiveRender(this.id, this.plugin, (MeltaVanPluginBridge.NativeEffectiveRender) obj);
            default:
                return MeltaVanPlugin.relayRenderFailure(this.plugin, this.id, (MeltaVanError) obj);
        }
    }

    /**
     * Passing the id first gives kind 0, the effective-render path. Swapping the argument order
     * silently selects the other path.
     */
    public MeltaVanCallback(String str, MeltaVanPlugin meltaVanPlugin) {
        this.kind = 0;
        this.id = str;
        this.plugin = meltaVanPlugin;
    }
}
