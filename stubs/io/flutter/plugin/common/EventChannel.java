// Stand-in for the Flutter embedding's EventChannel: listen/cancel calls from Dart, events sent back
// as success or error envelopes, end of stream as an empty message.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }

  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;
  private final BinaryMessenger.TaskQueue taskQueue;

  public EventChannel(BinaryMessenger messenger, String name) {
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this(messenger, name, codec, null);
  }

  public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
    this.taskQueue = taskQueue;
  }

  public void setStreamHandler(StreamHandler handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null, taskQueue);
      return;
    }
    AtomicReference<EventSink> activeSink = new AtomicReference<>();
    messenger.setMessageHandler(name, (message, reply) -> {
      MethodCall call = codec.decodeMethodCall(message);
      if (call.method.equals("listen")) {
        EventSink sink = new EventSink() {
          @Override
          public void success(Object event) {
            if (activeSink.get() == this) messenger.send(name, codec.encodeSuccessEnvelope(event));
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (activeSink.get() == this) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
          }

          @Override
          public void endOfStream() {
            // A sink here keeps sending after endOfStream for as long as it is the active one,
            // unlike Flutter's, which ignores every call once the stream has ended.
            if (activeSink.get() == this) messenger.send(name, null);
          }
        };
        EventSink previous = activeSink.getAndSet(sink);
        if (previous != null) handler.onCancel(null);
        try {
          handler.onListen(call.arguments, sink);
          reply.reply(codec.encodeSuccessEnvelope(null));
        } catch (RuntimeException e) {
          activeSink.set(null);
          reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
      } else if (call.method.equals("cancel")) {
        if (activeSink.getAndSet(null) != null) {
          // An exception from onCancel is not caught here, unlike Flutter's channel, which logs it
          // and replies an error envelope.
          handler.onCancel(call.arguments);
          reply.reply(codec.encodeSuccessEnvelope(null));
        } else {
          reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
        }
      } else {
        reply.reply(null);
      }
    }, taskQueue);
  }
}
