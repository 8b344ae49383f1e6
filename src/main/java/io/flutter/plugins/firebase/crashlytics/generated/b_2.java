/*
 * Turns a kotlin.Result into a BasicMessageChannel reply for one fixed operation index. Indexes 0
 * to 22 delegate to Companion methods of four host APIs. Index 23 and above build the reply inline
 * from ResultValues and DbUtils, and those branches differ only in the type the success value is
 * cast to. Case 26 is the exception, since it ignores the value entirely.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigHostApi;
import io.flutter.plugins.googlesignin.GoogleSignInApi;
import io.flutter.plugins.quickactions.AndroidQuickActionsApi;

import app.bridge2.NativeAppInboxMessageList;
import app.bridge2.MessageCodecs;
import app.device.DbUtils;
import app.camera.ResultValues;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class b_2 implements Function1 {

    /**
     * Ranges map 0 to 7 to Crashlytics, 8 to 16 to Remote Config, 17 to 21 to Google Sign-In and
     * 22 to Quick Actions; higher values take the inline branches.
     */
    public final int a;

    /**
     * 作用：初始化一个结果处理程序，按操作ID处理结果并通过对应的 Reply 发送回去
     *
     * @param reply 回复处理通道，用于将处理好的结果返回回去
     * @param operation 标识结果处理函数对应的操作ID
     */
    public b_2(BasicMessageChannel.Reply reply, int operation) {
        super();
        this.a = operation;

        this.b = reply;
    }

    /**
     * The reply shared by every branch; each inline branch calls it once, unless a cast throws
     * first.
     */
    public final BasicMessageChannel.Reply b;

    /**
     * 作用：按操作ID处理方法执行结果，并用 BasicMessageChannel 的 Reply 回复：失败时回复封装后的错误，成功时回复只含结果值的列表
     *
     * @param o 方法执行结果（kotlin.Result）
     */
    @Override
    public final Object invoke(Object o) {
        var handler = b;
        // The cast happens before the switch, so a non-Result argument throws ClassCastException
        // for every index, delegated or inline.
        Result result = (Result) o;

        return switch (a) {
            // Indexes 0 to 7 go to FirebaseCrashlyticsHostApi; each delegated branch returns
            // whatever its Companion method returns.
            case 0 -> FirebaseCrashlyticsHostApi.Companion.i(handler, result);
            case 1 -> FirebaseCrashlyticsHostApi.Companion.f(handler, result);
            case 2 -> FirebaseCrashlyticsHostApi.Companion.g(handler, result);
            case 3 -> FirebaseCrashlyticsHostApi.Companion.p(handler, result);
            case 4 -> FirebaseCrashlyticsHostApi.Companion.l(handler, result);
            case 5 -> FirebaseCrashlyticsHostApi.Companion.t(handler, result);
            case 6 -> FirebaseCrashlyticsHostApi.Companion.c(handler, result);
            case 7 -> FirebaseCrashlyticsHostApi.Companion.s(handler, result);
            // Indexes 8 to 16 go to FirebaseRemoteConfigHostApi.
            case 8 -> FirebaseRemoteConfigHostApi.Companion.m(handler, result);
            case 9 -> FirebaseRemoteConfigHostApi.Companion.h(handler, result);
            case 10 -> FirebaseRemoteConfigHostApi.Companion.d(handler, result);
            case 11 -> FirebaseRemoteConfigHostApi.Companion.l(handler, result);
            case 12 -> FirebaseRemoteConfigHostApi.Companion.i(handler, result);
            case 13 -> FirebaseRemoteConfigHostApi.Companion.f(handler, result);
            case 14 -> FirebaseRemoteConfigHostApi.Companion.a(handler, result);
            case 15 -> FirebaseRemoteConfigHostApi.Companion.r(handler, result);
            case 16 -> FirebaseRemoteConfigHostApi.Companion.g(handler, result);
            // Indexes 17 to 21 go to GoogleSignInApi.
            case 17 -> GoogleSignInApi.Companion.l(handler, result);
            case 18 -> GoogleSignInApi.Companion.j(handler, result);
            case 19 -> GoogleSignInApi.Companion.k(handler, result);
            case 20 -> GoogleSignInApi.Companion.d(handler, result);
            case 21 -> GoogleSignInApi.Companion.a(handler, result);
            // Index 22 is the only AndroidQuickActionsApi index.
            case 22 -> AndroidQuickActionsApi.Companion.b(handler, result);
            case 23 -> {
                var objectResult = MessageCodecs.INSTANCE;
                // exceptionOrNull is non-null only when the result holds a failure.
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                // On failure the DbUtils.errorDetails result is sent as it is, not wrapped in a
                // list the way a success value is.
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    // No exception was found on this branch, so the value itself is cast. A value of another type throws ClassCastException, and
                    // no reply is sent.
                    var t = (Map<String, Object>) value$iv;
                    // listOf with one value builds a one-element list, so a null map still
                    // succeeds and is sent as [null].
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                // Every inline branch yields Unit after replying, so invoke returns Unit.INSTANCE
                // for these indexes.
                yield Unit.INSTANCE;
            }
            case 24 -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    // Same pattern as case 23, with a NativeAppInboxMessageList value; a value of
                    // another type throws before any reply.
                    var t = (NativeAppInboxMessageList) value$iv;
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
            case 25 -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    // A successful true is sent as [true].
                    var t = (Boolean) value$iv;
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
            // Case 26 never reads the success value: any success, whatever it holds, is sent as
            // [null].
            case 26 -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var listOf = CollectionsKt.listOf((Object) null);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
            case 27 -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    // A list value is nested, not spread: [a, b] is sent as [[a, b]].
                    var t = (List<Object>) value$iv;
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
            case 28 -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    // A Long success such as 42 is sent as [42].
                    var t = (Long) value$iv;
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
            // Default covers 29 and every other index outside 0 to 28, and it handles the value
            // exactly like case 27.
            default -> {
                var objectResult = MessageCodecs.INSTANCE;
                var result$iv = result;
                var throwable$iv = ResultValues.exceptionOrNull(result$iv);
                if (throwable$iv != null) {
                    Object wrapError = DbUtils.errorDetails(throwable$iv);
                    handler.reply(wrapError);
                } else {
                    var value$iv = ResultValues.getOrNull(result);
                    var t = (List<Object>) value$iv;
                    var listOf = CollectionsKt.listOf(t);
                    handler.reply(listOf);
                }
                yield Unit.INSTANCE;
            }
        };
    }
}
