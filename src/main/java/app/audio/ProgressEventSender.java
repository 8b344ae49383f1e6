/*
 * Coroutine body that pushes one progress update for a language to Flutter over the handler's
 * event sink. The update is a map with the keys languageCode and fractionCompleted.
 */
package app.audio;

import io.flutter.plugin.common.EventChannel;

import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ProgressEventSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CameraTranslationHandler $tmp0_this;
    public final String $language;
    public final double $progress;

    public ProgressEventSender(CameraTranslationHandler cameraTranslationHandler, String str, double d, Continuation<? super ProgressEventSender> continuation) {
        super(2, (Continuation) continuation);
        this.$tmp0_this = cameraTranslationHandler;
        this.$language = str;
        this.$progress = d;
    }

    /**
     * Copies the handler, the language code and the progress value into a new instance for the
     * coroutine runtime.
     */
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        Continuation continuation2 = continuation;
        return new ProgressEventSender(this.$tmp0_this, this.$language, this.$progress, continuation2);
    }

    /**
     * Builds a fresh instance and runs its body immediately, with Unit as the resume value.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ProgressEventSender) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume, so no event is sent in that case.
        ResultKt.throwOnFailure(obj);
        // The sink is read when the body runs, not when the coroutine is created, so its state at
        // that moment decides delivery.
        EventChannel.EventSink eventSink = this.$tmp0_this.eventSink;
        if (eventSink == null) {
            // With no sink, the update is dropped without being queued, and null is returned
            // instead of Unit.
            return null;
        }
        // The progress is boxed as a Double, so the map carries a value such as 0.25 unchanged.
        eventSink.success(MapsKt.mapOf(
                TuplesKt.to("languageCode", this.$language),
                TuplesKt.to("fractionCompleted", new Double(this.$progress))
        ));
        return Unit.INSTANCE;
    }
}
