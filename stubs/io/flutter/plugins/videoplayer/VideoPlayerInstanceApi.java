// Stand-in for the video_player plugin's Pigeon host API (plugin not in the app's tree): its codec getter only.
package io.flutter.plugins.videoplayer;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public interface VideoPlayerInstanceApi {
    Companion Companion = new Companion();

    final class Companion {
        public MessageCodec<Object> j() {
            return StandardMessageCodec.INSTANCE;
        }
    }
}
