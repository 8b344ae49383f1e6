// Stand-in for the image_picker plugin's Pigeon host API (plugin not in the app's tree): its codec getter only.
package io.flutter.plugins.imagepicker;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public interface ImagePickerApi {
    Companion Companion = new Companion();

    final class Companion {
        public MessageCodec<Object> g() {
            return StandardMessageCodec.INSTANCE;
        }
    }
}
