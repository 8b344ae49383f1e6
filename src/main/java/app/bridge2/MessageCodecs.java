/*
 * Singleton that builds its MessageCodec lazily, on the first getCodec call, using b_2 with index
 * 7. That branch creates a new codec, and the lazy holder keeps it for later calls.
 */
package app.bridge2;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.flutter.plugin.common.MessageCodec;

public final class MessageCodecs {
    public static final MessageCodecs INSTANCE = new MessageCodecs();
    public static final Lazy codec = LazyKt.lazy(new io.flutter.plugins.googlesignin.b_2(7));

    private MessageCodecs() {
    }

    public static MessageCodec getCodec() {
        // LazyKt.lazy synchronizes by default, so concurrent first calls still create only one
        // codec.
        return (MessageCodec) codec.getValue();
    }
}
