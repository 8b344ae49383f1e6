package unnamed;

import admodels.AdData;

import io.meltavan.sdk.fullscreen.AdSettings;
import io.meltavan.sdk.fullscreen.DismissOrigin;
import io.meltavan.sdk.fullscreen.FitVerdict;
import io.meltavan.sdk.fullscreen.PlayerBoot;
import io.meltavan.sdk.fullscreen.RenderDiagnostic;

/**
 * Control surface for one fullscreen ad. getAdListener defaults to null, so callers must handle a
 * missing listener.
 */
public interface FullscreenAdController {

    default RenderDiagnostic getAdListener() {
        return null;
    }

    DismissOrigin getDismissOrigin();

    void setMuted(boolean muted);

    FitVerdict getFullscreenView();

    void dispose();

    void forceClose();

    Orientation getAdContent();

    boolean isPlaying();

    void setAdData(AdData adData);

    PlayerBoot getTrackingInfo();

    void setCloseable(boolean closeable);

    void pause();

    void resume();

    void show();

    void skip();

    boolean isReady();

    /** The presenting session of a fullscreen ad, as the end card and click actions reach it. */
    interface EndCardHost {
        FullscreenAdController2 getController();

        String networkName();

        void finish();

        void reportShown(AdSettings settings, FitVerdict verdict, PlayerBoot boot);
    }
}
