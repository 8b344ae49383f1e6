/*
 * Receives the outcome of TikTok Business SDK initialization and logs it under the tag
 * TIKTOK_APP_EVENTS; a successful start also posts a task to TikTokIdentity.mainHandler.
 */
package app.audio;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.tiktok.TikTokBusinessSdk;

import tasks.IndexedRunnable;

public final class TikTokInitCallback implements TikTokBusinessSdk.TTInitCallback {
    public final boolean testMode;

    public TikTokInitCallback(boolean z) {
        super();
        testMode = z;
    }

    @Override // com.tiktok.TikTokBusinessSdk.TTInitCallback
    public final void fail(int i, String str) {
        // Only the numeric code goes into the log; the message string passed in is not written.
        LogInstrumentation.e("TIKTOK_APP_EVENTS", "SDK initialization failed; code=" + i);
    }

    @Override // com.tiktok.TikTokBusinessSdk.TTInitCallback
    public final void success() {
        // The task is posted, not run inline, so it executes later on that handler's thread, after
        // this callback returns.
        TikTokIdentity.mainHandler.post(new IndexedRunnable(19));
        LogInstrumentation.i("TIKTOK_APP_EVENTS", "SDK initialized; testMode=" + testMode);
    }
}
