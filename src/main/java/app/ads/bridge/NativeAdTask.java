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
        // Mode 0 calls bridge method a; every other mode value calls b, both with the same view
        // and callback.
        switch (mode) {
            case 0:
                MeltaVanPluginBridge.a( view, callback );
                break;
            default:
                MeltaVanPluginBridge.b( view, callback );
                break;
        }
    }
}
