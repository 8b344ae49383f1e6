// Stand-in for the Flutter embedding's PlatformViewsController: keeps the view factories and, when
// Dart asks for a view of a type (here: the driver), creates it with the factory's decoded creation
// arguments and adds it to the Flutter view.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final Map<Integer, PlatformView> views = new HashMap<>();
  private Context context;
  private ViewGroup flutterView;

  @Override
  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    if (factories.containsKey(viewTypeId)) return false;
    factories.put(viewTypeId, factory);
    return true;
  }

  public void attach(Context context, ViewGroup flutterView) {
    this.context = context;
    this.flutterView = flutterView;
  }

  public void detach() {
    for (PlatformView view : views.values()) view.dispose();
    views.clear();
    flutterView = null;
  }

  /** Creates platform view viewId of viewType; creationParams are encoded with the factory's codec, as Dart sends them. */
  public PlatformView createView(String viewType, int viewId, ByteBuffer creationParams) {
    PlatformViewFactory factory = factories.get(viewType);
    if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
    if (views.containsKey(viewId)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
    Object args = creationParams == null || factory.getCreateArgsCodec() == null ? null : factory.getCreateArgsCodec().decodeMessage(creationParams);
    PlatformView platformView = factory.create(context, viewId, args);
    views.put(viewId, platformView);
    View view = platformView.getView();
    if (view != null && flutterView != null) {
      if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
      flutterView.addView(view);
      platformView.onFlutterViewAttached(flutterView);
    }
    return platformView;
  }

  public void disposeView(int viewId) {
    PlatformView platformView = views.remove(viewId);
    if (platformView == null) return;
    View view = platformView.getView();
    if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    platformView.dispose();
  }
}
