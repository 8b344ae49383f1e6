// Stand-in for the Flutter embedding's PlatformPlugin: answers the engine's flutter/platform channel for
// an activity; the system UI requests themselves are the host's part, so calls are not implemented here.
package io.flutter.plugin.platform;

import android.app.Activity;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
  private final Activity activity;
  private final PlatformChannel platformChannel;

  public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
    this.activity = activity;
    this.platformChannel = platformChannel;
    platformChannel.channel.setMethodCallHandler((call, result) -> result.notImplemented());
  }

  public void destroy() {
    platformChannel.channel.setMethodCallHandler(null);
  }
}
