/*
 * Routes BasicMessageChannel messages for one FirebaseCrashlyticsHostApi. The constructor fixes an
 * operation index, and each onMessage call forwards the api, the message and the reply to the one
 * Companion method that the index selects, then returns.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * Both fields are final, so an instance keeps routing to the same Companion method for its whole
 * life.
 */
public final class a implements BasicMessageChannel.MessageHandler {

    /**
     * Operation index; each value from 0 to 8 selects its own Companion method.
     */
    public final int a;

    public a(FirebaseCrashlyticsHostApi api, int operation) {
        super();
        this.a = operation;

        this.b = api;
    }

    /**
     * The api passed as the first argument to every Companion call.
     */
    public final FirebaseCrashlyticsHostApi b;


    /**
     * 作用：按操作ID将收到的消息分派给 FirebaseCrashlyticsHostApi 中对应的处理方法
     *
     * @param message 封装传递过来的消息
     * @param reply 回复函数是用于将处理完成的消息返回
     */
    @Override
    public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
        switch (a) {
            case 0:
                FirebaseCrashlyticsHostApi.Companion.h(b, message, reply);
                return;
            case 1:
                FirebaseCrashlyticsHostApi.Companion.q(b, message, reply);
                return;
            case 2:
                FirebaseCrashlyticsHostApi.Companion.d(b, message, reply);
                return;
            case 3:
                FirebaseCrashlyticsHostApi.Companion.j(b, message, reply);
                return;
            case 4:
                FirebaseCrashlyticsHostApi.Companion.m(b, message, reply);
                return;
            case 5:
                FirebaseCrashlyticsHostApi.Companion.k(b, message, reply);
                return;
            case 6:
                FirebaseCrashlyticsHostApi.Companion.r(b, message, reply);
                return;
            case 7:
                FirebaseCrashlyticsHostApi.Companion.a(b, message, reply);
                return;
            case 8:
                FirebaseCrashlyticsHostApi.Companion.o(b, message, reply);
                return;
            // Index 9, and any value outside 0 to 8 including negatives, reaches Companion.n.
            default:
                FirebaseCrashlyticsHostApi.Companion.n(b, message, reply);
        }
    }
}
