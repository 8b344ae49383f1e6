/*
 * Kotlin suspend lambda that reports one ad event through the captured sender. It first needs
 * cached device token data and skips the report with a log line when there is none. Otherwise it
 * builds a payload from the event and token data through the EventReporter store and hands it to
 * the sender. Send failures and exceptions are only logged, and the lambda finishes with Unit on
 * every path without suspending.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class EventReportCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final AdEvent $event;
    public final EventSender $validator;

    public EventReportCoroutine(AdEvent adEvent, EventSender eventSender, Continuation<? super EventReportCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.$event = adEvent;
        this.$validator = eventSender;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each create or invoke makes a fresh instance capturing the same event and sender, so one
        // lambda object can be started more than once.
        return new EventReportCoroutine(this.$event, this.$validator, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return new EventReportCoroutine(this.$event, this.$validator, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure result, before any work is done.
        kotlin.ResultKt.throwOnFailure(obj);
        TokenData tokenData = DeviceTokenManager.INSTANCE.collectDeviceData();
        AdEvent adEvent = this.$event;
        // Without token data no payload can be built, so nothing is sent and the skipped event is
        // logged.
        if (tokenData == null) {
            SdkLogger.logPlain("EventReporter", "No cached device token data, skipping: " + adEvent);
            return Unit.INSTANCE;
        }
        try {
            EventSender eventSender = this.$validator;
            EventPayload payload = EventReporter.INSTANCE.getStore().buildEventPayload(adEvent, tokenData);
            EventCode eventCode = adEvent.getEventCode();
            // A false return is treated as a failure and logged as the code name followed by the
            // numeric code in parentheses, for example "NAME (code)".
            if (!eventSender.send(payload)) {
                SdkLogger.logPlain("EventReporter", "Event report failed for " + eventCode.name() + " (" + eventCode.getCode() + ")");
            }
        } catch (Exception e) {
            // Exceptions from payload building or sending are logged with their message instead of
            // failing the coroutine.
            SdkLogger.logPlain("EventReporter", "Event report failed for " + this.$event.getEventCode().name() + " (" + this.$event.getEventCode().getCode() + "): " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
