// Stand-in for the local_auth plugin's Pigeon host API (plugin not in the app's tree): its codec getter only.
package io.flutter.plugins.localauth;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public interface LocalAuthApi {
    Companion Companion = new Companion();

    final class Companion {
        public MessageCodec<Object> d() {
            return StandardMessageCodec.INSTANCE;
        }
    }
}
