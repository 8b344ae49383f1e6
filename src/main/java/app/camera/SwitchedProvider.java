/*
 * Function0 whose selector picks one of five unrelated actions. Case 0 supplies CameraApiCodec as
 * the factory for CodecProvider's lazy codec. Case 1 throws, case 2 builds an HTTP client with its
 * own timeouts, case 3 logs a message, and any other value reads a constant and returns Unit.
 */
package app.camera;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

import unnamed.HttpClientProvider;

public final class SwitchedProvider implements Function0 {
  public final int switching_field;

  public SwitchedProvider(int i) {
    this.switching_field = i;
  }

  @Override
  public final Object invoke() {
    switch (this.switching_field) {
      case 0:
        CodecProvider.instance.getClass();
        return CameraApiCodec.INSTANCE;
      case 1:
        // This case never returns a value; whoever invokes it gets this exception every time.
        throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
      case 2:
        io.meltavan.sdk.fullscreen.FullscreenConfig.ConfigHolder configHolder = io.meltavan.sdk.fullscreen.FullscreenConfig.holder;
        HttpClientProvider.INSTANCE.getClass();
        OkHttpClient.Builder builder = HttpClientProvider.getClient().newBuilder();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // The result is derived from the shared client, with a 5000 ms connect timeout and a 15000
        // ms read timeout; newBuilder shares the base client's connection pool and dispatcher.
        return builder.connectTimeout(5000L, timeUnit).readTimeout(15000L, timeUnit).build();
      case 3:
        io.meltavan.sdk.fullscreen.FullscreenVideoSurface.Companion companion = io.meltavan.sdk.fullscreen.FullscreenVideoSurface.Companion;
        unnamed.SdkLogger.INSTANCE.getClass();
        // Logs a message only and returns Unit, so callers of this case get no data.
        unnamed.SdkLogger.INSTANCE.logPlain("VideoSurfaceContent", "player notifyReward (informational)");
        return Unit.INSTANCE;
      default:
        int value = config.Constants.VALUE;
        return Unit.INSTANCE;
    }
  }
}
