/*
 * Turns the results of an app inbox count request into a Kotlin Result for a stored function: a
 * success carries the count as a Long, and a failure carries a Throwable.
 */
package app.bridge2;

import app.callback.Callback;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppInboxCountCallback implements Callback {
    public final Function1 callback;

    public AppInboxCountCallback(Function1<? super Result<Long>, Unit> function1) {
        this.callback = function1;
    }

    @Override // app.callback.Callback
    public final void onError(Integer num, String str, Throwable th) {
        // When no throwable is given, a new Exception is built from the status and response text,
        // so the failure Result never wraps null.
        if (th == null) {
            th = new Exception("Failed to get AppInbox messages count. Status: " + num + ", Response: " + str);
        }
        Result.Companion companion = Result.Companion;
        Result result = (Result) ResultBox.failure(th);
        this.callback.invoke(result);
    }

    @Override // app.callback.Callback
    public final void onSuccess(Object obj) {
        // The value must be a Number, or the cast throws ClassCastException. It is read with
        // intValue and then widened, so 7 becomes 7L, but a value outside the int range loses its
        // high bits.
        int count = ((Number) obj).intValue();
        Result.Companion companion = Result.Companion;
        Result result = (Result) ResultBox.success(Long.valueOf(count));
        this.callback.invoke(result);
    }
}
