// Stand-in for the Flutter embedding's FlutterEngine. The Dart VM and renderer are the host and don't run
// here; the engine keeps its shell arguments, owns the DartExecutor (the messenger), the system channels,
// the platform views, and the plugin registry that attaches plugins to the engine and to an activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
  private static final java.util.concurrent.atomic.AtomicLong nextEngineId = new java.util.concurrent.atomic.AtomicLong(1);
  private final long engineId = nextEngineId.getAndIncrement();
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewsController platformViewsController = new PlatformViewsController();
  private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
  private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
  private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor);
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private final String[] dartVmArgs;
  private ActivityBinding activityBinding;

  public FlutterEngine(Context context) {
    this(context, null);
  }

  /**
   * No plugins are registered here, unlike the real constructor, which by default registers the
   * generated plugins itself.
   */
  public FlutterEngine(Context context, String[] dartVmArgs) {
    this.dartVmArgs = dartVmArgs == null ? new String[0] : dartVmArgs.clone();
    pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this, dartExecutor, platformViewsController);
  }

  public long getEngineId() {
    return engineId;
  }

  public String[] getDartVmArgs() {
    return dartVmArgs.clone();
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public NavigationChannel getNavigationChannel() {
    return navigationChannel;
  }

  public LifecycleChannel getLifecycleChannel() {
    return lifecycleChannel;
  }

  public PlatformChannel getPlatformChannel() {
    return platformChannel;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  public PluginRegistry getPlugins() {
    return registry;
  }

  /**
   * No native resources are released and no engine lifecycle listeners hear of the destroy here,
   * unlike the real engine.
   */
  public void destroy() {
    detachFromActivity();
    registry.removeAll();
    platformViewsController.detach();
    dartExecutor.onDetachedFromJNI();
  }

  public void attachToActivity(Activity activity) {
    detachFromActivity();
    activityBinding = new ActivityBinding(activity);
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  public void detachFromActivity() {
    if (activityBinding == null) return;
    for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
      if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
    }
    activityBinding = null;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = false;
    // With no attached activity this gives false silently; the real engine also logs an error, as
    // it does for permission results and new intents.
    if (activityBinding != null) {
      for (ActivityResultListener listener : new ArrayList<>(activityBinding.activityResultListeners)) {
        handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
      }
    }
    return handled;
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean handled = false;
    if (activityBinding != null) {
      for (RequestPermissionsResultListener listener : new ArrayList<>(activityBinding.permissionListeners)) {
        handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
      }
    }
    return handled;
  }

  public void onNewIntent(Intent intent) {
    if (activityBinding == null) return;
    for (NewIntentListener listener : new ArrayList<>(activityBinding.newIntentListeners)) listener.onNewIntent(intent);
  }

  private final PluginRegistry registry = new PluginRegistry() {
    @Override
    public void add(FlutterPlugin plugin) {
      // A duplicate plugin class is dropped without the warning the real registry logs.
      if (plugins.containsKey(plugin.getClass())) return;
      plugins.put(plugin.getClass(), plugin);
      plugin.onAttachedToEngine(pluginBinding);
      if (plugin instanceof ActivityAware && activityBinding != null) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
      return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
      return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
      FlutterPlugin plugin = plugins.remove(pluginClass);
      if (plugin == null) return;
      // Only activity-aware detach is handled here; the real registry also detaches plugins bound
      // to a service, broadcast receiver or content provider.
      if (plugin instanceof ActivityAware && activityBinding != null) ((ActivityAware) plugin).onDetachedFromActivity();
      plugin.onDetachedFromEngine(pluginBinding);
    }

    @Override
    public void removeAll() {
      for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) remove(pluginClass);
    }
  };

  private static final class ActivityBinding implements ActivityPluginBinding {
    final Activity activity;
    final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();
    final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    final List<NewIntentListener> newIntentListeners = new ArrayList<>();

    ActivityBinding(Activity activity) {
      this.activity = activity;
    }

    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
      permissionListeners.add(listener);
    }

    @Override
    public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
      permissionListeners.remove(listener);
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
      activityResultListeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(ActivityResultListener listener) {
      activityResultListeners.remove(listener);
    }

    @Override
    public void addOnNewIntentListener(NewIntentListener listener) {
      newIntentListeners.add(listener);
    }

    @Override
    public void removeOnNewIntentListener(NewIntentListener listener) {
      newIntentListeners.remove(listener);
    }
  }
}
