package io.flutter.plugins.quickactions;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The quick_actions Pigeon Flutter API (calls from the app to Dart): its codec.
 */
public final class AndroidQuickActionsFlutterApi {
    public static MessageCodec<Object> b() {
        return new StandardMessageCodec();
    }
}
