package unnamed;

import androidx.core.view.WindowInsetsCompat;

import io.meltavan.sdk.fullscreen.AdSettings;
import io.meltavan.sdk.fullscreen.DismissOrigin;
import io.meltavan.sdk.fullscreen.FitVerdict;
import io.meltavan.sdk.fullscreen.PlayerBoot;
import io.meltavan.sdk.fullscreen.RenderDiagnostic;

/**
 * Control surface for one fullscreen ad. getPendingAction defaults to null, so callers must handle a
 * missing listener.
 */
public interface FullscreenAdController {

    default RenderDiagnostic getPendingAction() {
        return null;
    }

    DismissOrigin getDismissOrigin();

    void setMuted(boolean muted);

    FitVerdict getFullscreenView();

    void onShow();

    void close();

    Orientation getAdContent();

    boolean isClosed();

    void setAdData(WindowInsetsCompat insets);

    PlayerBoot getTrackingInfo();

    void setCloseable(boolean closeable);

    void pause();

    void onContainerResized();

    void requestClose();

    void skip();

    boolean isReady();

    /** The presenting session of a fullscreen ad, as the end card and click actions reach it. */
    interface EndCardHost {
        FullscreenAdController2 getController();

        AdCreative getCreative();

        String networkName();

        void finish();

        void reportShown(AdSettings settings, FitVerdict verdict, PlayerBoot boot);
    }
}
