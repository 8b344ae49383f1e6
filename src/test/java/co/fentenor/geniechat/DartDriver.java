package co.fentenor.geniechat;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStandIn;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import unnamed.DeviceIdProvider;
import unnamed.EventReporter;

/**
 * Plays the Dart side of the app: launches a FlutterActivity under Robolectric, sends method calls
 * through the engine's messenger as Dart would, waits for the replies, and records every message the
 * app sends to Dart.
 */
public class DartDriver {
  /** A decoded reply: value, or error, or not implemented. */
  public static final class Reply {
    public final Object value;
    public final String errorCode;
    public final String errorMessage;
    public final Object errorDetails;
    public final boolean notImplemented;

    Reply(Object value, String errorCode, String errorMessage, Object errorDetails, boolean notImplemented) {
      this.value = value;
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.errorDetails = errorDetails;
      this.notImplemented = notImplemented;
    }

    public boolean isError() {
      return errorCode != null;
    }

    @Override
    public String toString() {
      if (notImplemented) return "not implemented";
      if (errorCode != null) return "error " + errorCode + ": " + errorMessage + (errorDetails == null ? "" : " " + show(errorDetails));
      return "value " + show(value);
    }
  }

  public final ActivityController<? extends FlutterActivity> controller;
  public final FlutterActivity activity;
  public final FlutterEngine engine;
  public final DartExecutor dart;
  /** Every message the app sent to Dart, decoded, as "channel: text". */
  public final List<String> fromApp = Collections.synchronizedList(new ArrayList<>());
  public boolean echo;

  public DartDriver(Class<? extends FlutterActivity> activityClass, Intent intent) {
    controller = Robolectric.buildActivity(activityClass, intent);
    activity = controller.get();
    controller.create();
    engine = activity.getFlutterEngine();
    dart = engine.getDartExecutor();
    dart.setDartHandler((channel, message, reply) -> {
      String line = channel + ": " + describe(message);
      fromApp.add(line);
      if (echo) System.out.println("app -> dart " + line);
      reply.reply(null);
    });
    controller.start().postCreate(null).resume().visible();
    idle();
  }

  @SuppressWarnings("unchecked")
  public static DartDriver launch(String activityClassName, Intent intent) throws ClassNotFoundException {
    return new DartDriver((Class<? extends FlutterActivity>) Class.forName(activityClassName), intent);
  }

  /** Launches a FlutterActivity for the ad SDK, against the cleared stand-in ad server, with the SDK not initialized. */
  public static DartDriver launchForAds() throws Exception {
    AdServerStandIn.start().clear();
    DeviceIdProvider.INSTANCE.setState(DeviceIdProvider.State.NOT_INITIALIZED);
    return launch("io.flutter.embedding.android.FlutterActivity", new Intent());
  }

  /** Initializes the ad SDK afresh with appKey, as Dart's initialize does. */
  public Reply initializeAds(String appKey) {
    DeviceIdProvider.INSTANCE.setState(DeviceIdProvider.State.NOT_INITIALIZED);
    return invoke("velocity_ads", "initialize", args("appKey", appKey));
  }

  public static DartDriver launchMain() throws ClassNotFoundException {
    return launch("co.fentenor.geniechat.MainActivity", new Intent());
  }

  public void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A call's arguments as Dart's maps give them, from key, value pairs. */
  public static Map<String, Object> args(Object... keyValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
    return map;
  }

  /**
   * Waits, while the main thread runs, for the app's call of method on channel (for instanceId, unless null) and
   * answers its arguments.
   */
  public JSONObject awaitCall(String channel, String method, String instanceId) throws Exception {
    String prefix = "call " + method + " ";
    long deadline = System.currentTimeMillis() + 10_000;
    while (true) {
      idle();
      for (String line : sentOn(channel)) {
        if (!line.startsWith(prefix)) continue;
        JSONObject arguments = new JSONObject(line.substring(prefix.length()));
        if (instanceId == null || instanceId.equals(arguments.optString("instanceId"))) return arguments;
      }
      if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + method + " in " + sentOn(channel));
      Thread.sleep(10);
    }
  }

  /** Waits, while the main thread runs, for a request to server under path whose body holds every one of texts. */
  public AdServerStandIn.Request awaitRequest(AdServerStandIn server, String path, String... texts) throws Exception {
    for (int i = 0; i < 500; i++) {
      idle();
      for (AdServerStandIn.Request request : server.requests(path)) {
        boolean all = true;
        for (String text : texts) all &= request.body.contains(text);
        if (all) return request;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no request to " + path + " with " + java.util.Arrays.toString(texts));
  }

  /**
   * Waits until the ad SDK has sent the events it queued, so that none runs while Robolectric resets the app
   * between tests (a failing send there would end the SDK's event scope for the tests after).
   */
  public static void awaitSdkEvents() throws Exception {
    Field field = EventReporter.class.getDeclaredField("scope");
    field.setAccessible(true);
    Job job = JobKt.getJob(((CoroutineScope) field.get(null)).getCoroutineContext());
    for (int i = 0; i < 500 && job.getChildren().iterator().hasNext(); i++) Thread.sleep(10);
  }

  /** Sends method on channel with arguments and waits up to timeoutMs for the reply. */
  public Reply invoke(String channel, String method, Object arguments, long timeoutMs) {
    AtomicReference<ByteBuffer[]> box = new AtomicReference<>();
    dart.dartSend(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
        reply -> box.set(new ByteBuffer[] {reply}));
    long deadline = System.currentTimeMillis() + timeoutMs;
    while (box.get() == null) {
      idle();
      if (box.get() != null) break;
      if (System.currentTimeMillis() > deadline) throw new AssertionError("No reply to " + channel + "/" + method + " within " + timeoutMs + " ms");
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    idle();
    ByteBuffer reply = box.get()[0];
    if (reply == null) return new Reply(null, null, null, null, true);
    try {
      return new Reply(StandardMethodCodec.INSTANCE.decodeEnvelope(reply), null, null, null, false);
    } catch (FlutterException e) {
      return new Reply(null, e.code, e.getMessage(), e.details, false);
    }
  }

  public Reply invoke(String channel, String method, Object arguments) {
    return invoke(channel, method, arguments, 10_000);
  }

  /** Subscribes to an event channel, as Dart's receiveBroadcastStream().listen does. */
  public Reply listen(String channel, Object arguments) {
    return invoke(channel, "listen", arguments);
  }

  /** Creates platform view id of type with creation params, as Dart's platform view widgets do. */
  public PlatformView createView(String viewType, int id, Object params) {
    ByteBuffer args = params == null ? null : StandardMessageCodec.INSTANCE.encodeMessage(params);
    if (args != null) args.flip();
    PlatformView view = engine.getPlatformViewsController().createView(viewType, id, args);
    idle();
    return view;
  }

  /** Messages sent by the app on channel since launch. */
  public List<String> sentOn(String channel) {
    List<String> result = new ArrayList<>();
    synchronized (fromApp) {
      for (String line : fromApp) if (line.startsWith(channel + ": ")) result.add(line.substring(channel.length() + 2));
    }
    return result;
  }

  /** Sends json from the ad player page over player's AdPlayerBridge JavaScript interface, as the page's script would. */
  public static void fromPage(android.webkit.WebView player, String json) throws Exception {
    Object bridge = shadowOf(player).getJavascriptInterface("AdPlayerBridge");
    java.lang.reflect.Method post = bridge.getClass().getDeclaredMethod("postMessage", String.class);
    post.setAccessible(true);
    post.invoke(bridge, json);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Sends the page's event name with its payload (JSON text) in the bridge's message envelope. */
  public static void pageEvent(android.webkit.WebView player, String name, String payload) throws Exception {
    fromPage(player, "{\"v\":2,\"type\":\"event\",\"name\":\"" + name + "\",\"payload\":" + payload + "}");
  }

  /** Hands an activity result back to the launched activity for the screen it started last for a result. */
  public Intent returnResult(int resultCode, Intent data) {
    Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(started, resultCode, data);
    idle();
    return started;
  }

  private static String describe(ByteBuffer message) {
    if (message == null) return "(end of stream)";
    try {
      MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
      return "call " + call.method + " " + show(call.arguments);
    } catch (RuntimeException notACall) {
      // fall through
    }
    try {
      return "event " + show(StandardMethodCodec.INSTANCE.decodeEnvelope(message.duplicate()));
    } catch (FlutterException e) {
      return "event error " + e.code + ": " + e.getMessage();
    } catch (RuntimeException notAnEnvelope) {
      // fall through
    }
    try {
      return "message " + show(StandardMessageCodec.INSTANCE.decodeMessage(message.duplicate()));
    } catch (RuntimeException notAMessage) {
      ByteBuffer copy = message.duplicate();
      byte[] bytes = new byte[copy.remaining()];
      copy.get(bytes);
      return "bytes " + new String(bytes, StandardCharsets.UTF_8);
    }
  }

  public static String show(Object value) {
    return String.valueOf(toJson(value));
  }

  static Object toJson(Object value) {
    if (value == null) return JSONObject.NULL;
    if (value instanceof Map) {
      JSONObject object = new JSONObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        try {
          object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
        } catch (org.json.JSONException ex) {
          throw new IllegalStateException(ex);
        }
      }
      return object;
    }
    if (value instanceof List) {
      JSONArray array = new JSONArray();
      for (Object o : (List<?>) value) array.put(toJson(o));
      return array;
    }
    if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
    return value;
  }

  /** JSON text to the values Dart's standard codec would send: maps, lists, strings, ints/longs, doubles, booleans. */
  public static Object fromJson(String json) {
    try {
      return fromJsonValue(new JSONArray("[" + json + "]").get(0));
    } catch (org.json.JSONException e) {
      throw new IllegalArgumentException("Bad JSON: " + json, e);
    }
  }

  private static Object fromJsonValue(Object value) throws org.json.JSONException {
    if (value == JSONObject.NULL) return null;
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJsonValue(object.get(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) list.add(fromJsonValue(array.get(i)));
      return list;
    }
    if (value instanceof Long && (Long) value == ((Long) value).intValue()) return ((Long) value).intValue();
    return value;
  }

  public Activity getActivity() {
    return activity;
  }
}
