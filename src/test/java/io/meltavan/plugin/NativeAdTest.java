/*
 * Tests native ads: a load answers the ad's fields directly in the channel reply and fails as a
 * channel error. View ads go through createNativeAdView and the native_ad_view platform view,
 * whose NativeAdHost child holds the player WebView; custom layouts use registerViewForInteraction
 * and interaction_overlay views. setUp initializes "native-app". Helpers load with a fixed prompt
 * and one-turn history, create and show views, find the host and inject page messages, including
 * reportEvent keyed by the host's private bindId read by reflection. TokenAdapter, named in a
 * server-set init field, exercises bidding tokens, and a second init field steers history length
 * and logging.
 */
package io.meltavan.plugin;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStandIn;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import co.fentenor.geniechat.DartDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import io.meltavan.sdk.ads.nativead.NativeAdHost;
import io.meltavan.sdk.mediation.AdPayloadResult;
import io.meltavan.sdk.mediation.AdapterAdCallback;
import io.meltavan.sdk.mediation.AdapterInitCallback;
import io.meltavan.sdk.mediation.MediationAdapter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import unnamed.AdPayloadParser;
import unnamed.EventCode;

/** Native ads (issue 9) through the velocity_ads channel and its platform views, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
  private static final String CHANNEL = "velocity_ads";
  private static final String EVENTS = "velocity_ads/events";
  private AdServerStandIn server;
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    server = AdServerStandIn.start();
    driver = DartDriver.launchForAds();
    driver.initializeAds("native-app");
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  /**
   * Counts calls of that method on EVENTS across all instances, without idling first.
   */
  private int count(String method) {
    int n = 0;
    for (String line : driver.sentOn(EVENTS)) if (line.startsWith("call " + method + " ")) n++;
    return n;
  }

  /** loadNativeAd as Dart sends it; view ads ask for the "compact" height. */
  private DartDriver.Reply load(String instanceId, String adUnitId, boolean forView) {
    // The prompt "hiking boots" comes back in the ad's description, "About: hiking boots".
    Map<String, Object> call = args("instanceId", instanceId, "adUnitId", adUnitId, "prompt", "hiking boots",
        "conversationHistory", Arrays.asList(args("role", "user", "content", "hiking boots")));
    // Only view loads ask for heights; "compact" comes back as predictedHeight from
    // createNativeAdView.
    if (forView) call.put("adViewHeights", Arrays.asList("compact"));
    return driver.invoke(CHANNEL, "loadNativeAd", call);
  }

  /** Loads a view ad and creates its view (createNativeAdView binds it); answers the view id. */
  private int loadView(String instanceId) {
    assertEquals(null, load(instanceId, "native-unit", true).errorCode);
    // createNativeAdView answers a map with predictedHeight and viewId.
    Map<?, ?> created = (Map<?, ?>) driver.invoke(CHANNEL, "createNativeAdView", args("instanceId", instanceId)).value;
    assertEquals("compact", created.get("predictedHeight"));
    return (Integer) created.get("viewId");
  }

  /** Shows view viewId through the native_ad_view platform view, as Dart's widget does. */
  private ViewGroup show(int viewId) {
    // The platform view's own id is 200 + viewId, e.g. 205 for view 5, while the args carry viewId
    // itself.
    ViewGroup view = (ViewGroup) driver.createView("velocity_ads/native_ad_view", 200 + viewId, args("viewId", viewId)).getView();
    driver.controller.windowFocusChanged(true);
    driver.idle();
    return view;
  }

  private static NativeAdHost host(ViewGroup adView) {
    // Answers the first NativeAdHost child, or null when there is none; the destroy test relies on
    // null.
    for (int i = 0; i < adView.getChildCount(); i++) if (adView.getChildAt(i) instanceof NativeAdHost) return (NativeAdHost) adView.getChildAt(i);
    return null;
  }

  /** Sends one message from the player page over its AdPlayerBridge JavaScript interface, as the page's script would. */
  private void fromPage(NativeAdHost host, String name, JSONObject payload) throws Exception {
    // The host's first child is taken as the player WebView that receives the page event.
    DartDriver.pageEvent((WebView) host.getChildAt(0), name, payload.toString());
  }

  /** The page's reportEvent for the host's current bind (its bindId is "instanceId#n"). */
  private void report(NativeAdHost host, String event, JSONObject data) throws Exception {
    // bindId is private, so reflection reads it; null means the host has sent no nativeInit yet.
    Field field = NativeAdHost.class.getDeclaredField("bindId");
    field.setAccessible(true);
    String bindId = (String) field.get(host);
    assertNotNull("the host sent no nativeInit", bindId);
    // The instance id is bindId up to its last '#', e.g. "view-1#2" gives "view-1".
    data.put("event", event).put("bindId", bindId).put("instanceId", bindId.substring(0, bindId.lastIndexOf('#')));
    fromPage(host, "reportEvent", data);
  }

  @Test
  public void loadNativeAdAnswersTheAdsFields() throws Exception {
    Map<?, ?> ad = (Map<?, ?>) load("data-1", "native-unit", false).value;
    // The title is only checked by prefix, since its ending varies.
    assertTrue(((String) ad.get("title")).startsWith("Ad native-unit-"));
    assertEquals("About: hiking boots", ad.get("description"));
    assertEquals("Open", ad.get("callToAction"));
    assertEquals("Stand-in advertiser", ad.get("advertiserName"));
    assertEquals("Sponsored", ad.get("badgeLabel"));
    assertTrue(((String) ad.get("impressionUrl")).contains("/track/impression/"));
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "native-unit", 1000).body);
    assertEquals("NativeAd", request.getString("adFormat"));
    assertEquals("hiking boots", request.getString("prompt"));
  }

  /** A mediation adapter as an app hands one in: the server's init answer names its class. */
  public static class TokenAdapter implements MediationAdapter<Object> {
    private String token;

    @Override public String getAdapterName() { return "token"; }
    @Override public String getAdapterVersion() { return "1"; }
    @Override public String getNetworkSdkVersion() { return "1"; }
    @Override public boolean isInitialized() { return token != null; }
    @Override public void destroy() {}
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public AdPayloadResult<Object> loadNativeAdFromPayload(Context context, String adPayload) {
      try {
        // Raw casts let the parser's result be returned as AdPayloadResult<Object>.
        return (AdPayloadResult) AdPayloadParser.INSTANCE.parse(context, adPayload);
      } catch (Exception e) {
        return (AdPayloadResult) new AdPayloadResult.Failure(e.getMessage());
      }
    }
    @Override public void loadNativeAd(Context context, String adUnitId, Map<String, ?> params, AdapterAdCallback<Object> callback) {}

    @Override
    public void initialize(Context context, Map<String, ?> initParams, AdapterInitCallback callback) {
      token = (String) initParams.get("token");
      // A missing token calls onFailure, so the "failing" adapter below never counts as started.
      if (token == null) callback.onFailure("no token"); else callback.onSuccess();
    }

    @Override
    public String getToken(Context context, Map<String, ?> params) {
      return token;
    }
  }

  /**
   * Builds one adapter entry with key, className and initParams; a null token leaves initParams an
   * empty object.
   */
  private static JsonObject adapter(String key, String className, String token) {
    JsonObject adapter = new JsonObject();
    adapter.addProperty("key", key);
    adapter.addProperty("className", className);
    JsonObject initParams = new JsonObject();
    if (token != null) initParams.addProperty("token", token);
    adapter.add("initParams", initParams);
    return adapter;
  }

  /**
   * Init sets up the adapters the server names; a native load sends the tokens of those that started, and no
   * others; the ad the winning network offers loads through its adapter.
   */
  @Test
  public void loadSendsTheBiddingTokensOfTheAdaptersInitStarted() throws Exception {
    JsonArray adapters = new JsonArray();
    // Three adapters: "good" starts with a token, "failing" gets none, and "absent" names a class
    // that does not exist.
    adapters.add(adapter("good", TokenAdapter.class.getName(), "good-token"));
    adapters.add(adapter("failing", TokenAdapter.class.getName(), null));
    adapters.add(adapter("absent", "io.meltavan.plugin.NoSuchAdapter", "x"));
    JsonObject mediation = new JsonObject();
    mediation.addProperty("enabled", true);
    mediation.addProperty("tokenTimeoutMs", 1000);
    mediation.add("adapters", adapters);
    // The mediation config is attached to the init answer for the "mediation-app" key only.
    server.setInitField("mediation-app", "mediationConfig", mediation);
    driver.initializeAds("mediation-app");

    load("tokens-1", "native-tokens", false);
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "native-tokens", 1000).body);
    // Only the started adapter's token is sent, keyed by its config key.
    assertEquals("{\"good\":\"good-token\"}", request.getJSONObject("biddingTokens").toString());
    // The comma after the event code keeps a longer code starting with the same digits from
    // matching; "token" is TokenAdapter's getAdapterName.
    driver.awaitRequest(server, "/events", "\"event_code\":" + EventCode.NATIVE_AD_NETWORK_LOAD_SUCCESS.getCode() + ",", "\"network_name\":\"token\"");

    // Re-initializing with "native-app", whose init answer carries no mediation config, leaves
    // biddingTokens empty on the next load.
    driver.initializeAds("native-app");
    load("tokens-2", "native-plain", false);
    assertEquals(0, new JSONObject(server.await("/v3/mobile/load", "native-plain", 1000).body).getJSONObject("biddingTokens").length());
  }

  /** The config in init's answer steers the SDK: historyMaxLength trims the history sent, debugMode logs to logcat until turned off. */
  @Test
  public void remoteConfigFromInitSteersLoadsAndLogging() throws Exception {
    JsonObject config = new JsonObject();
    // historyMaxLength 1 keeps only the last turn: of "first" and "second", only "second" is sent.
    config.addProperty("historyMaxLength", 1);
    config.addProperty("debugMode", true);
    server.setInitField("config-app", "config", config);
    driver.initializeAds("config-app");
    driver.invoke(CHANNEL, "loadNativeAd", args("instanceId", "config-1", "adUnitId", "native-config", "prompt", "tents",
        "conversationHistory", Arrays.asList(args("role", "user", "content", "first"), args("role", "user", "content", "second"))));
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "native-config", 1000).body);
    assertEquals(1, request.getJSONArray("messages").length());
    assertEquals("second", request.getJSONArray("messages").getJSONObject(0).getString("content"));
    // debugMode is detected by a log line starting "Received waterfall".
    assertTrue("debugMode sent no SDK log to logcat", loggedWaterfall());

    // The same config object, now with debugMode false, replaces the init answer before init runs
    // again.
    config.addProperty("debugMode", false);
    server.setInitField("config-app", "config", config);
    driver.initializeAds("config-app");
    // Clearing the log after the second init leaves only this load's output to check.
    ShadowLog.clear();
    load("config-2", "native-unit", false);
    assertEquals(false, loggedWaterfall());
  }

  private static boolean loggedWaterfall() {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.startsWith("Received waterfall")) return true;
    return false;
  }

  @Test
  public void noFillAnswersAdLoadErrorWith2006() {
    DartDriver.Reply reply = load("nofill-1", "native-nofill", false);
    assertEquals("AD_LOAD_ERROR", reply.errorCode);
    // Unlike banners, a native no fill comes back as a channel error AD_LOAD_ERROR with "2006" in
    // its details.
    assertEquals("2006", reply.errorDetails);
  }

  @Test
  public void bindBeforeLoadAnswersViewBindFailed() {
    // A loaded ad supplies a real view id; the no-fill load then leaves unloaded-1 with nothing to
    // bind to that view.
    int viewId = loadView("shown-0");
    load("unloaded-1", "native-nofill", true);
    assertEquals("VIEW_BIND_FAILED", driver.invoke(CHANNEL, "bindAdView", args("instanceId", "unloaded-1", "viewId", viewId)).errorCode);
  }

  @Test
  public void boundViewRendersThroughThePlayerAndReportsItsImpression() throws Exception {
    ViewGroup adView = show(loadView("view-1"));
    NativeAdHost host = host(adView);
    assertNotNull("no player surface in the bound view", host);
    // The host stays invisible until the page reports "shown".
    assertEquals(View.INVISIBLE, host.getVisibility());
    // The handshake declares the "native" capability.
    fromPage(host, "handshake", new JSONObject().put("bridgeVersion", 2).put("adPlayerVersion", "page").put("capabilities", new org.json.JSONArray().put("native")));
    // The page reports an effective height of 120, yet Dart is expected to receive the height name
    // "compact".
    report(host, "nativeEffectiveRender", new JSONObject().put("effectiveHeight", 120).put("effectiveTemplateId", "native-compact").put("media", "image"));
    JSONObject render = driver.awaitCall(EVENTS, "onEffectiveRender", null);
    assertEquals("view-1", render.getString("instanceId"));
    assertEquals("compact", render.getString("effectiveHeight"));
    assertEquals("image", render.getString("media"));
    // The "shown" report makes the host visible and leads to onAdImpression and the impression
    // ping.
    report(host, "shown", new JSONObject());
    assertEquals(View.VISIBLE, host.getVisibility());
    assertEquals("view-1", driver.awaitCall(EVENTS, "onAdImpression", null).getString("instanceId"));
    assertNotNull(server.await("/track/impression/", "", 5000));
  }

  @Test
  public void registeredOverlaysReportImpressionAndClick() throws Exception {
    load("custom-1", "native-unit", false);
    // The reply holds visibilityOverlayId and a list of clickOverlayIds, one per clickable view
    // asked for.
    Map<?, ?> reg = (Map<?, ?>) driver.invoke(CHANNEL, "registerViewForInteraction", args("instanceId", "custom-1", "clickableViewCount", 1)).value;
    // The visibility overlay is created as platform view 300 and the click overlay as 301.
    driver.createView("velocity_ads/interaction_overlay", 300, args("overlayId", reg.get("visibilityOverlayId")));
    int clickId = (Integer) ((List<?>) reg.get("clickOverlayIds")).get(0);
    View click = driver.createView("velocity_ads/interaction_overlay", 301, args("overlayId", clickId)).getView();
    // Focusing the window after both overlays exist is followed by the impression.
    driver.controller.windowFocusChanged(true);
    assertEquals("custom-1", driver.awaitCall(EVENTS, "onAdImpression", null).getString("instanceId"));
    assertNotNull(server.await("/track/impression/", "", 5000));
    click.performClick();
    assertEquals("custom-1", driver.awaitCall(EVENTS, "onAdClicked", null).getString("instanceId"));
    assertNotNull(server.await("/track/clickTracking/", "", 5000));
  }

  @Test
  public void unregisteredOverlaysNoLongerReportClicks() throws Exception {
    load("custom-2", "native-unit", false);
    // With clickableViewCount 0 only the visibility overlay is created.
    Map<?, ?> reg = (Map<?, ?>) driver.invoke(CHANNEL, "registerViewForInteraction", args("instanceId", "custom-2", "clickableViewCount", 0)).value;
    View overlay = driver.createView("velocity_ads/interaction_overlay", 310, args("overlayId", reg.get("visibilityOverlayId"))).getView();
    // unregister answers true; the click on the overlay afterwards must send no onAdClicked.
    assertEquals(true, driver.invoke(CHANNEL, "unregisterViewForInteraction", args("instanceId", "custom-2")).value);
    overlay.performClick();
    // Idling lets any click event post before counting.
    driver.idle();
    assertEquals(0, count("onAdClicked"));
    // A fresh registration is accepted again after unregistering.
    assertEquals(null, driver.invoke(CHANNEL, "registerViewForInteraction", args("instanceId", "custom-2")).errorCode);
  }

  @Test
  public void destroyNativeAdReleasesThePlayerAndForgetsTheAd() {
    int viewId = loadView("gone-1");
    ViewGroup adView = show(viewId);
    assertNotNull(host(adView));
    DartDriver.Reply reply = driver.invoke(CHANNEL, "destroyNativeAd", args("instanceId", "gone-1"));
    assertEquals(null, reply.errorCode);
    // After destroy the host is gone from the view, and binding that instance again fails with
    // AD_NOT_FOUND.
    assertEquals(null, host(adView));
    assertEquals("AD_NOT_FOUND", driver.invoke(CHANNEL, "bindAdView", args("instanceId", "gone-1", "viewId", viewId)).errorCode);
  }
}
