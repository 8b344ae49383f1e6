/*
 * Drives banner ads end to end as Dart would: each test starts an AdServerStandIn, launches a
 * DartDriver, invokes methods on the velocity_ads channel and waits for calls the plugin sends on
 * velocity_ads/events, then checks what the server received. load initializes the SDK and requests
 * a banner, returning the integer view id from the reply. loadAndShow adds waiting for onAdLoaded,
 * giving the window focus, creating the banner_ad_view platform view and advancing the main looper
 * so the view is laid out. tearDown calls DartDriver.awaitSdkEvents after every test.
 */
package io.meltavan.plugin;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStandIn;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import co.fentenor.geniechat.DartDriver;
import io.flutter.plugin.platform.PlatformView;
import java.time.Duration;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banner ads (issue 10) through the velocity_ads channel and the banner_ad_view platform view, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
  /**
   * CHANNEL carries the tests' method calls; EVENTS is where they wait for calls coming back from
   * the plugin.
   */
  private static final String CHANNEL = "velocity_ads";
  private static final String EVENTS = "velocity_ads/events";
  private AdServerStandIn server;
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    server = AdServerStandIn.start();
    // Robolectric adds windows as not shown (window visibility GONE) unless this is set when the window is added.
    System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    driver = DartDriver.launchForAds();
    // Clearing the property right after launch limits it to windows added during launchForAds.
    System.clearProperty("robolectric.areWindowsMarkedVisible");
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  /** Initializes the SDK and loads banner instanceId; answers the view id. */
  private int load(String instanceId, String adUnitId, Map<String, Object> size) {
    driver.invoke(CHANNEL, "initialize", args("appKey", "banner-app"));
    DartDriver.Reply reply = driver.invoke(CHANNEL, "loadBannerAd", args("instanceId", instanceId, "adUnitId", adUnitId, "size", size));
    // The reply's text is the failure message, so an error reply shows its code instead of failing
    // later on the Integer cast.
    assertTrue(reply.toString(), reply.value instanceof Integer);
    return (Integer) reply.value;
  }

  /** Loads a banner, waits for onAdLoaded and shows it through the platform view, as Dart's widget does. */
  private ViewGroup loadAndShow(String instanceId) throws Exception {
    // The "banner" size class on the "banner-unit" ad unit, which the server fills, unlike
    // "banner-nofill" below.
    int viewId = load(instanceId, "banner-unit", args("class", "banner"));
    driver.awaitCall(EVENTS, "onAdLoaded", null);
    driver.controller.windowFocusChanged(true);
    // The platform view's own id is 100 + viewId, e.g. 103 for view id 3, while the creation args
    // carry the banner's viewId itself.
    PlatformView view = driver.createView("velocity_ads/banner_ad_view", 100 + viewId, args("viewId", viewId));
    // One second of main-thread time lays the view out and lets the visibility check run again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return (ViewGroup) view.getView();
  }

  @Test
  public void loadBannerAdLoadsTheRequestedSizeAndAnswersTheViewId() throws Exception {
    // The "mrec" size class is expected back as 300 by 250 in onAdLoaded and as adWidth 300 in the
    // load request.
    load("mrec-1", "banner-unit", args("class", "mrec"));
    JSONObject loaded = driver.awaitCall(EVENTS, "onAdLoaded", null);
    assertEquals("mrec-1", loaded.getString("instanceId"));
    assertEquals(300.0, loaded.getDouble("width"), 0);
    assertEquals(250.0, loaded.getDouble("height"), 0);
    // Waits up to 1000 for a request on the load path whose body contains the ad unit, then parses
    // that body.
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "banner-unit", 1000).body);
    assertEquals("Banner", request.getString("adFormat"));
    assertEquals(300, request.getInt("adWidth"));
  }

  @Test
  public void noFillAnswersOnAdFailedToLoadWithItsCode() throws Exception {
    load("nofill-1", "banner-nofill", args("class", "banner"));
    JSONObject failed = driver.awaitCall(EVENTS, "onAdFailedToLoad", null);
    assertEquals("nofill-1", failed.getString("instanceId"));
    // The "banner-nofill" unit is expected to fail with code 2006, delivered as an event rather
    // than a channel error.
    assertEquals(2006, failed.getInt("code"));
  }

  @Test
  public void loadBeforeInitializeFailsWith2001() throws Exception {
    // No initialize call precedes this load, unlike load(), so the expected failure code is 2001.
    driver.invoke(CHANNEL, "loadBannerAd", args("instanceId", "early-1", "adUnitId", "banner-unit", "size", args("class", "banner")));
    assertEquals(2001, driver.awaitCall(EVENTS, "onAdFailedToLoad", null).getInt("code"));
  }

  @Test
  public void shownBannerReportsItsImpression() throws Exception {
    ViewGroup banner = loadAndShow("imp-1");
    // The shown banner holds exactly one child, the player WebView the click test takes at index
    // 0.
    assertEquals(1, banner.getChildCount());
    assertEquals("imp-1", driver.awaitCall(EVENTS, "onAdImpression", null).getString("instanceId"));
    // The empty filter matches any request on the impression path, waiting up to 5000.
    assertNotNull(server.await("/track/impression/", "", 5000));
  }

  @Test
  public void clickThroughFromThePlayerPingsClickTrackersAndReportsTheClick() throws Exception {
    WebView player = (WebView) loadAndShow("click-1").getChildAt(0);
    // The page's handshake goes first, before the click-through event, as in the fullscreen tests.
    DartDriver.fromPage(player, "{\"v\":2,\"type\":\"event\",\"name\":\"handshake\",\"payload\":{\"bridgeVersion\":2,\"adPlayerVersion\":\"page\"}}");
    // The click destination is built from the server's base URL, and the click-tracking ping is
    // awaited on the same server.
    DartDriver.fromPage(player, "{\"v\":2,\"type\":\"event\",\"name\":\"openClickThrough\",\"payload\":{\"destination\":{\"kind\":\"url\",\"url\":\""
        + server.baseUrl() + "/click/click-1\"},\"source\":\"banner\"}}");
    assertEquals("click-1", driver.awaitCall(EVENTS, "onAdClicked", null).getString("instanceId"));
    assertNotNull(server.await("/track/clickTracking/", "", 5000));
  }

  @Test
  public void destroyBannerAdReleasesThePlayer() throws Exception {
    ViewGroup banner = loadAndShow("gone-1");
    DartDriver.Reply reply = driver.invoke(CHANNEL, "destroyBannerAd", args("instanceId", "gone-1"));
    // destroyBannerAd answers a null value with no error code, and afterward the banner view has
    // no children left.
    assertEquals(null, reply.value);
    assertEquals(null, reply.errorCode);
    assertEquals(0, banner.getChildCount());
  }
}
