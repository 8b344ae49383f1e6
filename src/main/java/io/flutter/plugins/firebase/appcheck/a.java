/*
 * Each instance binds one FirebaseAppCheckHostApi and a fixed operation index. onMessage passes
 * the api, the incoming message and the reply to the Companion method that the index picks, then
 * returns.
 */
package io.flutter.plugins.firebase.appcheck;

import io.flutter.plugin.common.BasicMessageChannel;

// Forwards each channel message to the FirebaseAppCheckHostApi handler selected by the operation index
public final class a implements BasicMessageChannel.MessageHandler {

    /**
     * Set once by the constructor, so one handler always routes to the same Companion method.
     */
    public final int a;

    public a(FirebaseAppCheckHostApi api, int operation) {
        super();
        this.a = operation;

        this.b = api;
    }

    public final FirebaseAppCheckHostApi b;

    @Override
    public final void onMessage(Object o, BasicMessageChannel.Reply reply) {
        switch (a) {
            case 0:
                FirebaseAppCheckHostApi.Companion.b(b, o, reply);
                return;
            case 1:
                FirebaseAppCheckHostApi.Companion.d(b, o, reply);
                return;
            case 2:
                FirebaseAppCheckHostApi.Companion.c(b, o, reply);
                return;
            case 3:
                FirebaseAppCheckHostApi.Companion.l(b, o, reply);
                return;
            case 4:
                FirebaseAppCheckHostApi.Companion.m(b, o, reply);
                return;
            // Any index outside 0 to 4, including negative ones, falls through to Companion.e.
            default:
                FirebaseAppCheckHostApi.Companion.e(b, o, reply);
        }
    }
}
