/*
 * Finishes the given activity on a back press. The callback is created enabled, and a press while
 * the activity is already finishing does nothing.
 */
package unnamed;

import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity;

public final class SponsoredAgentBackHandler extends androidx.activity.OnBackPressedCallback {

    public final SponsoredAgentActivity activity;

    public SponsoredAgentBackHandler(SponsoredAgentActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (this.activity.isFinishing()) {
            return;
        }
        this.activity.finish();
    }
}
