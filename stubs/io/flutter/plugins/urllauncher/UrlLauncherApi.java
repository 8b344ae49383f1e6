// Stand-in for the url_launcher plugin's Pigeon host API (plugin not in the app's tree): its codec getter only.
package io.flutter.plugins.urllauncher;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public interface UrlLauncherApi {
    Companion Companion = new Companion();

    final class Companion {
        public MessageCodec<Object> c() {
            return StandardMessageCodec.INSTANCE;
        }
    }
}
