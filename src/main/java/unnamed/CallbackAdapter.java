/*
 * Routes a WebView value callback by mode: mode 0 runs the stored Function0 and ignores the
 * delivered value, and every other mode treats the payload as script text and logs when the
 * delivered result is null.
 */
package unnamed;

import android.webkit.ValueCallback;

import io.meltavan.sdk.fullscreen.AdPlayerWebView;

import kotlin.jvm.functions.Function0;

public final class CallbackAdapter implements ValueCallback {
    public final int mode;
    public final Object payload;

    public CallbackAdapter(Object obj, int i) {
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int mode = this.mode;
        Object payload = this.payload;
        switch (mode) {
            case 0: {
                Function0 function = (Function0) payload;
                FeatureFlagRegistry featureFlagRegistry = FeatureFlagRegistry.INSTANCE;
                function.invoke();
                return;
            }
            // Any mode other than 0 lands here, so the payload must be a String or the cast throws
            // ClassCastException.
            default: {
                String scriptSnippet = (String) payload;
                String result = (String) obj;
                AdPlayerWebView.Companion companion = AdPlayerWebView.Companion;
                if (result == null) {
                    String message = "evaluateJavascript callback not delivered for '" + scriptSnippet + "' (WebView detached?)";
                    SdkLogger.INSTANCE.log("AdPlayerWebView", 0, message, null);
                }
                return;
            }
        }
    }
}
