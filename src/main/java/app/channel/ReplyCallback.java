/*
 * Turns the completion of an asynchronous Kotlin call into a reply on a Flutter
 * BasicMessageChannel. One class serves many message handlers: the index given at construction
 * selects, in invoke, how the received Result becomes a reply. For indexes 0 to 14, a failure is
 * wrapped by DeviceDataPusher.wrapError, and a success replies with a one-element list holding
 * either null or the typed value. Indexes 15 and up hand the reply handle and the Result to a
 * Firebase host API companion instead.
 */
package app.channel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.analytics.FirebaseAnalyticsHostApi;
import io.flutter.plugins.firebase.appcheck.FirebaseAppCheckHostApi;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ReplyCallback implements Function1 {
    /**
     * Fixed at construction and used to select the branch that invoke runs. Any value outside 0 to
     * 28, negatives included, falls to the default branch.
     */
    public final int index;

    /**
     * Branches 0 to 14 reply exactly once through this handle; the later branches pass it on to
     * the delegate.
     */
    public final BasicMessageChannel.Reply reply;

    public ReplyCallback(final BasicMessageChannel.Reply reply, int index) {
        super();

        this.index = index;
        this.reply = reply;
    }

    /**
     * Expects a kotlin.Result boxed as Object, and any other type makes the cast throw
     * ClassCastException. Returns Unit.INSTANCE in branches 0 to 14 and the delegate's return
     * value otherwise.
     */
    @Override
    public final Object invoke(final Object result) {
        Throwable ite = null;
        int index = this.index;
        // Stays null. It is the list payload for branches that reply with no value, and the
        // fallback in the typed casts below.
        Object empty = null;
        Result outcome = (Result) result;

        switch (index) {
            case 0 -> {
                // exceptionOrNull_impl yields the failure's Throwable, or null on success, and
                // that value decides between an error reply and a success reply.
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    // A success with no result still gets a reply: a one-element list holding
                    // null.
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            // Cases 1 to 7, 10 and 12 to 14 repeat case 0 exactly, replying with either the
            // wrapped error or a list holding null.
            case 1 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 2 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 3 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 4 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 5 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 6 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 7 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 8 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    // Success is already known here, so isFailure_impl is false and ss is the
                    // unboxed value cast to String; a value of another type throws
                    // ClassCastException.
                    Object p1 = outcome.unbox_impl();
                    String ss = (String) (Result.isFailure_impl(p1) ? empty : p1);

                    this.reply.reply(CollectionsKt.listOf(ss));
                }

                return Unit.INSTANCE;
            }

            case 9 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    Object p1 = outcome.unbox_impl();
                    // The same pattern as case 8, but the cast is to ChannelResult.
                    ChannelResult ss = (ChannelResult) (Result.isFailure_impl(p1) ? empty : p1);

                    this.reply.reply(CollectionsKt.listOf(ss));
                }

                return Unit.INSTANCE;
            }

            case 10 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 11 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    Object p1 = outcome.unbox_impl();
                    // The same pattern as case 8, but the cast is to Boolean.
                    Boolean ss = (Boolean) (Result.isFailure_impl(p1) ? empty : p1);

                    this.reply.reply(CollectionsKt.listOf(ss));
                }

                return Unit.INSTANCE;
            }

            case 12 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 13 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 14 -> {
                ite = Result.exceptionOrNull_impl(outcome.unbox_impl());
                if (ite != null) {
                    this.reply.reply(DeviceDataPusher.INSTANCE.wrapError(ite));
                } else {
                    this.reply.reply(CollectionsKt.listOf(empty));
                }

                return Unit.INSTANCE;
            }

            case 15 -> {
                // Indexes 15 to 26 delegate to FirebaseAnalyticsHostApi.Companion and return
                // whatever it returns.
                return FirebaseAnalyticsHostApi.Companion.a(reply, outcome);
            }

            case 16 -> {
                return FirebaseAnalyticsHostApi.Companion.n(reply, outcome);
            }

            case 17 -> {
                return FirebaseAnalyticsHostApi.Companion.x(reply, outcome);
            }

            case 18 -> {
                return FirebaseAnalyticsHostApi.Companion.r(reply, outcome);
            }

            case 19 -> {
                return FirebaseAnalyticsHostApi.Companion.f(reply, outcome);
            }

            case 20 -> {
                return FirebaseAnalyticsHostApi.Companion.h(reply, outcome);
            }

            case 21 -> {
                return FirebaseAnalyticsHostApi.Companion.u(reply, outcome);
            }

            case 22 -> {
                return FirebaseAnalyticsHostApi.Companion.c(reply, outcome);
            }

            case 23 -> {
                return FirebaseAnalyticsHostApi.Companion.b(reply, outcome);
            }

            case 24 -> {
                return FirebaseAnalyticsHostApi.Companion.q(reply, outcome);
            }

            case 25 -> {
                return FirebaseAnalyticsHostApi.Companion.j(reply, outcome);
            }

            case 26 -> {
                return FirebaseAnalyticsHostApi.Companion.o(reply, outcome);
            }

            case 27 -> {
                // Indexes 27, 28 and every unmatched value delegate to
                // FirebaseAppCheckHostApi.Companion.
                return FirebaseAppCheckHostApi.Companion.g(reply, outcome);
            }

            case 28 -> {
                return FirebaseAppCheckHostApi.Companion.h(reply, outcome);
            }

            default -> {
                return FirebaseAppCheckHostApi.Companion.a(reply, outcome);
            }
        }
    }
}
