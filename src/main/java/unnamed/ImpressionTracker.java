/*
 * Sends one GET request to a stored URL as a Kotlin suspend lambda and discards the reply. The
 * request and call go through OkHttp3Instrumentation and use the shared client from
 * HttpClientProvider. execute runs the call synchronously, so it blocks the coroutine's thread.
 * The body is partly read, then the source and the response are closed. Any Exception is logged,
 * and the lambda still returns Unit.
 */
package unnamed;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class ImpressionTracker extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final String url;

    public ImpressionTracker(String str, Continuation<? super ImpressionTracker> continuation) {
        super(2, (Continuation) continuation);
        this.url = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ImpressionTracker impressionTracker = new ImpressionTracker(this.url, continuation);
        impressionTracker.scope = obj;
        return impressionTracker;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        ImpressionTracker impressionTracker = new ImpressionTracker(this.url, continuation);
        impressionTracker.scope = obj;
        return impressionTracker.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            // A malformed URL makes url throw IllegalArgumentException, which the outer catch logs
            // like any network failure.
            Request.Builder builder = new Request.Builder().url(this.url);
            Request request = !(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build(builder);
            HttpClientProvider.INSTANCE.getClass();
            OkHttpClient client = HttpClientProvider.getClient();
            // execute blocks until the response headers arrive and throws IOException on transport
            // failure; 4xx or 5xx statuses return normally and are not treated as errors here.
            Response response = (!(client instanceof OkHttpClient) ? client.newCall(request) : OkHttp3Instrumentation.newCall(client, request)).execute();
            try {
                // When there is no body, nothing is read and only the response is closed.
                ResponseBody body = response.body();
                if (body != null) {
                    BufferedSource source = body.source();
                    if (source != null) {
                        // Drain up to 64 KiB of the body, ignoring read failures, then close the source.
                        try {
                            try {
                                // okio throws EOFException when fewer than 65536 bytes remain. The
                                // catch absorbs it, so short bodies are expected. It absorbs other
                                // read failures too.
                                source.skip(65536L);
                            } catch (Throwable th) {
                            }
                        } catch (Throwable th) {
                            kotlin.io.CloseableKt.closeFinally(source, th);
                            throw th;
                        }
                        source.close();
                    }
                }
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(response, th);
                throw th;
            }
            // Reached only when the body handling completed. A throw inside it goes to closeFinally with
            // the response and is rethrown.
            response.close();
        } catch (Exception e) {
            // Only Exceptions are caught; Errors such as OutOfMemoryError propagate out of the
            // lambda.
            SdkLogger.INSTANCE.error(null, "Impression tracking failed: " + e, 53, e);
        }
        return Unit.INSTANCE;
    }
}
