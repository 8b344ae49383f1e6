package app.ads.bridge;

import io.meltavan.sdk.MeltaVanPluginBridge;
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView;

import kotlin.jvm.functions.Function1;

public final class NativeAdTask implements Runnable {
    
    public final int mode;
    public final Function1 callback;
    public final VelocityNativeAdView view;
    
    public NativeAdTask(VelocityNativeAdView view, Function1 callback, int mode ) {
        this.mode = mode;
        this.view = view;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Mode 0 binds the effective-render listener; every other mode value binds the
        // render-failure listener, both with the same view and callback.
        switch (mode) {
            case 0:
                MeltaVanPluginBridge.bindEffectiveRenderListener( view, callback );
                break;
            default:
                MeltaVanPluginBridge.bindRenderFailureListener( view, callback );
                break;
        }
    }
}
