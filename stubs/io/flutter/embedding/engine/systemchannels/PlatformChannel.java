// Stand-in for the Flutter embedding's PlatformChannel: the flutter/platform channel on which Dart asks
// the platform for system UI, clipboard, haptics, ...; the PlatformPlugin answers it.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class PlatformChannel {
  public final MethodChannel channel;

  public PlatformChannel(BinaryMessenger messenger) {
    channel = new MethodChannel(messenger, "flutter/platform");
  }
}
