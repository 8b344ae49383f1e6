/*
 * Adds the app's two Flutter plugins to the engine, logging and skipping any that fail to
 * register.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the Flutter plugins whose Android classes this app holds.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    // Each plugin has its own try block, so a failure is logged and the next plugin is still
    // added.
    try {
      flutterEngine.getPlugins().add(new wakelock.WakelockPlusImpl());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin wakelock_plus, wakelock.WakelockPlusImpl", e);
    }
    try {
      flutterEngine.getPlugins().add(new io.meltavan.plugin.MeltaVanPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin velocity_ads, io.meltavan.plugin.MeltaVanPlugin", e);
    }
  }
}
