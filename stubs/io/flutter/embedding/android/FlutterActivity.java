// Stand-in for the Flutter embedding's FlutterActivity: creates the FlutterEngine with the activity's
// shell arguments, shows a FlutterView in the activity's render mode, calls configureFlutterEngine (whose
// default registers the app's plugins through io.flutter.plugins.GeneratedPluginRegistrant), attaches the
// plugins to the activity, starts Dart with the entrypoint arguments and forwards activity events.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.List;

public class FlutterActivity extends Activity {
  private static final String TAG = "FlutterActivity";
  public static final String EXTRA_DART_ENTRYPOINT_ARGS = "dart_entrypoint_args";

  private FlutterEngine flutterEngine;
  private FlutterView flutterView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A new engine is always made here, while the real activity first looks up a cached engine id.
    flutterEngine = new FlutterEngine(this, getFlutterShellArgs().toArray());
    flutterView = new FlutterView(this, getRenderMode());
    flutterEngine.getPlatformViewsController().attach(this, flutterView);
    setContentView(flutterView);
    configureFlutterEngine(flutterEngine);
    flutterEngine.attachToActivity(this);
    flutterEngine.getDartExecutor().executeDartEntrypoint(getDartEntrypointArgs());
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    try {
      Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
          .getDeclaredMethod("registerWith", FlutterEngine.class)
          .invoke(null, flutterEngine);
    } catch (ReflectiveOperationException e) {
      Log.w(TAG, "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.", e);
    }
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  public FlutterView getFlutterView() {
    return flutterView;
  }

  public io.flutter.embedding.engine.FlutterShellArgs getFlutterShellArgs() {
    return io.flutter.embedding.engine.FlutterShellArgs.fromIntent(getIntent());
  }

  public RenderMode getRenderMode() {
    // The mode is fixed here; the real activity picks surface only for an opaque background and
    // texture for a transparent one.
    return RenderMode.surface;
  }

  @SuppressWarnings("unchecked")
  public List<String> getDartEntrypointArgs() {
    return (List<String>) getIntent().getSerializableExtra(EXTRA_DART_ENTRYPOINT_ARGS);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    if (flutterEngine != null) flutterEngine.getLifecycleChannel().appIsResumed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (flutterEngine != null) flutterEngine.getLifecycleChannel().appIsInactive();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (flutterEngine != null) flutterEngine.getLifecycleChannel().appIsPaused();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (flutterEngine != null) flutterEngine.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (flutterEngine != null) flutterEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (flutterEngine != null) flutterEngine.onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (flutterEngine != null) {
      // The engine is always destroyed here and no detached lifecycle state is sent; the real
      // activity keeps a cached engine alive and reports the app detached.
      flutterEngine.destroy();
      flutterEngine = null;
    }
  }
}
