/*
 * Flutter message handler that passes each incoming message and its reply, together with the
 * stored GoogleSignInApi instance, to one of six static Companion handlers. The index given at
 * construction picks the handler, so each channel is registered with its own instance of this
 * class.
 */
package io.flutter.plugins.googlesignin;

import android.content.pm.PackageManager;

import io.flutter.plugin.common.BasicMessageChannel;

public final class a implements BasicMessageChannel.MessageHandler {

    public final int a;
    public final GoogleSignInApi b;

    public a(GoogleSignInApi googleSignInApi, int i) {
        this.a = i;
        this.b = googleSignInApi;
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // Indices 0 to 4 select f, e, b, h and g in that order, and any other index falls through
        // to i. Each case returns right away, so exactly one handler runs per message.
        switch (this.a) {
            case 0:
                GoogleSignInApi.Companion.f(this.b, obj, reply);
                return;
            case 1:
                GoogleSignInApi.Companion.e(this.b, obj, reply);
                return;
            case 2:
                GoogleSignInApi.Companion.b(this.b, obj, reply);
                return;
            case 3:
                GoogleSignInApi.Companion.h(this.b, obj, reply);
                return;
            case 4:
                GoogleSignInApi.Companion.g(this.b, obj, reply);
                return;
            default:
                GoogleSignInApi.Companion.i(this.b, obj, reply);
                return;
        }
    }
}
