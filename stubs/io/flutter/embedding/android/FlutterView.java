// Stand-in for the Flutter embedding's FlutterView: the view that shows Flutter's frames (the renderer
// is the host here); it holds the platform views and keeps the render mode it was made with.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
  private final RenderMode renderMode;

  public FlutterView(Context context, RenderMode renderMode) {
    super(context);
    this.renderMode = renderMode;
  }

  public RenderMode getRenderMode() {
    return renderMode;
  }
}
