// Stand-in for the Flutter embedding's FlutterView: the view that shows Flutter's frames (the renderer
// is the host here); it holds the platform views and keeps the render mode it was made with. Attached
// to an engine, its first frame is shown at once (the host renders it): the first-frame listeners hear
// of it on the main thread.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import java.util.ArrayList;
import java.util.List;

public class FlutterView extends FrameLayout {
  private final RenderMode renderMode;

  public FlutterView(Context context, RenderMode renderMode) {
    super(context);
    this.renderMode = renderMode;
  }

  private final List<FlutterUiDisplayListener> firstFrameListeners = new ArrayList<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private FlutterEngine attachedEngine;
  private boolean displayed;

  public FlutterView(Context context) {
    this(context, RenderMode.surface);
  }

  public RenderMode getRenderMode() {
    return renderMode;
  }

  public FlutterEngine getAttachedFlutterEngine() {
    return attachedEngine;
  }

  public void attachToFlutterEngine(FlutterEngine engine) {
    if (attachedEngine == engine) return;
    if (attachedEngine != null) detachFromFlutterEngine();
    attachedEngine = engine;
    mainHandler.post(() -> {
      if (attachedEngine != engine || displayed) return;
      displayed = true;
      for (FlutterUiDisplayListener listener : new ArrayList<>(firstFrameListeners)) listener.onFlutterUiDisplayed();
    });
  }

  public void detachFromFlutterEngine() {
    if (attachedEngine == null) return;
    attachedEngine = null;
    if (displayed) {
      displayed = false;
      for (FlutterUiDisplayListener listener : new ArrayList<>(firstFrameListeners)) listener.onFlutterUiNoLongerDisplayed();
    }
  }

  public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
    firstFrameListeners.add(listener);
  }

  public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
    firstFrameListeners.remove(listener);
  }
}
