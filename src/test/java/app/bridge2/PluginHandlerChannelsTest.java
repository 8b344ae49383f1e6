/*
 * Tests PluginHandler on the two channels it is given here: the AppsFlyer startup channel, built
 * with PluginHandler(16), and Flutter's processtext channel, built with PluginHandler(14). Calls
 * go through ChannelCall, and every message the app sends to Dart is decoded as a method call and
 * kept in toDart. setUp rewires the shared AppsFlyerBridge singleton to the new channel, marks it
 * undrained and empties its queue. SDK callbacks are queued until Dart calls drain, and after that
 * they are sent straight to Dart.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.ChannelCall;
import app.audio.AppsFlyerBridge;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PluginHandler on the channels MainActivity.configureFlutterEngine gives it. */
@RunWith(RobolectricTestRunner.class)
public class PluginHandlerChannelsTest {
  private static final String STARTUP = "co.fentenor.geniechat/appsflyer_startup";
  private DartExecutor dart;
  private final List<MethodCall> toDart = new ArrayList<>();

  @Before
  public void register() {
    dart = new FlutterEngine(RuntimeEnvironment.getApplication()).getDartExecutor();
    // Every app-to-Dart message is decoded as a method call and answered with null, so the
    // bridge's direct sends complete.
    dart.setDartHandler((channel, message, reply) -> {
      toDart.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
      reply.reply(null);
    });
    MethodChannel startup = new MethodChannel(dart.getBinaryMessenger(), STARTUP);
    startup.setMethodCallHandler(new PluginHandler(16));
    // The bridge is a single shared instance, so its channel, drained flag and queue are reset
    // before each test to start with nothing queued.
    AppsFlyerBridge.INSTANCE.setChannel(startup);
    AppsFlyerBridge.INSTANCE.setDrained(false);
    AppsFlyerBridge.INSTANCE.getPendingEvents().clear();
    new MethodChannel(dart.getBinaryMessenger(), "flutter/processtext").setMethodCallHandler(new PluginHandler(14));
  }

  @Test
  public void textProcessingOffersNoActions() throws Exception {
    // Text processing offers an empty action map, a null result for any action, and not
    // implemented for other methods.
    assertEquals(Collections.emptyMap(), ChannelCall.call(dart, "flutter/processtext", "ProcessText.queryTextActions", null));
    assertNull(ChannelCall.call(dart, "flutter/processtext", "ProcessText.processTextAction", Arrays.asList("id", "text", false)));
    assertEquals(ChannelCall.NOT_IMPLEMENTED, ChannelCall.call(dart, "flutter/processtext", "other", null));
  }

  @Test
  public void drainReturnsTheQueuedSdkCallbacksThenTheyGoStraightToDart() throws Exception {
    // The AppsFlyer SDK calls the conversion listener on its own thread.
    Thread sdk = new Thread(() -> {
      AppsFlyerBridge.INSTANCE.getConversionListener().onConversionDataSuccess(Collections.singletonMap("af_status", "Organic"));
      AppsFlyerBridge.INSTANCE.getConversionListener().onAttributionFailure("no network");
    });
    sdk.start();
    sdk.join();
    shadowOf(Looper.getMainLooper()).idle();

    // drain answers a map with started and an events list. Each event is a [name, payload] pair in
    // the order the callbacks came.
    Map<?, ?> drained = (Map<?, ?>) ChannelCall.call(dart, STARTUP, "drain", null);
    assertEquals(false, drained.get("started"));
    List<?> events = (List<?>) drained.get("events");
    assertEquals(2, events.size());
    assertEquals("gcd", ((List<?>) events.get(0)).get(0));
    Map<?, ?> gcd = (Map<?, ?>) ((List<?>) events.get(0)).get(1);
    assertEquals("success", gcd.get("status"));
    // The conversion data map is passed on as JSON text under payloadJson, not as a map.
    assertEquals("{\"af_status\":\"Organic\"}", gcd.get("payloadJson"));
    assertEquals(Arrays.asList("app_open_error", "no network"),
        Arrays.asList(((List<?>) events.get(1)).get(0), ((Map<?, ?>) ((List<?>) events.get(1)).get(1)).get("error")));
    // A second drain is empty, so draining both hands the queue over and clears it.
    assertEquals(Collections.emptyList(), ((Map<?, ?>) ChannelCall.call(dart, STARTUP, "drain", null)).get("events"));

    // After a drain, a callback is no longer queued but sent to Dart as an app_open method call
    // carrying a non-negative elapsedMs.
    AppsFlyerBridge.INSTANCE.getConversionListener().onAppOpenAttribution(Collections.singletonMap("link", "x://y"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("app_open", toDart.get(0).method);
    assertTrue(toDart.get(0).<Long>argument("elapsedMs") >= 0);
    assertEquals(ChannelCall.NOT_IMPLEMENTED, ChannelCall.call(dart, STARTUP, "other", null));
  }
}
