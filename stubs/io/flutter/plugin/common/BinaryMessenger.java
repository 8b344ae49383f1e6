// Stand-in for the Flutter embedding's BinaryMessenger (the engine is the host; not served by any registry).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
  interface TaskQueue {}

  interface BinaryReply {
    void reply(ByteBuffer reply);
  }

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  /**
   * There is no overload taking TaskQueueOptions here, unlike Flutter's interface.
   */
  default TaskQueue makeBackgroundTaskQueue() {
    throw new UnsupportedOperationException("makeBackgroundTaskQueue not implemented.");
  }

  void send(String channel, ByteBuffer message);

  void send(String channel, ByteBuffer message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);

  default void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
    if (taskQueue != null) throw new UnsupportedOperationException("setMessageHandler called with nonnull taskQueue is not supported.");
    setMessageHandler(channel, handler);
  }
}
