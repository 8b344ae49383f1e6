// Stand-in for the Flutter embedding's LifecycleChannel (channel flutter/lifecycle, UTF-8 state names).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * This stub has no detached state, unlike Flutter's channel, which also offers appIsDetached.
 */
public class LifecycleChannel {
  private final BinaryMessenger messenger;

  public LifecycleChannel(BinaryMessenger messenger) {
    this.messenger = messenger;
  }

  private void send(String state) {
    byte[] bytes = state.getBytes(StandardCharsets.UTF_8);
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    messenger.send("flutter/lifecycle", buffer);
  }

  public void appIsResumed() {
    send("AppLifecycleState.resumed");
  }

  public void appIsInactive() {
    send("AppLifecycleState.inactive");
  }

  public void appIsPaused() {
    send("AppLifecycleState.paused");
  }
}
