/*
 * Exercises interstitial and rewarded ads through the same channel pair; setUp starts the
 * AdServerStandIn, launches the driver and initializes the SDK with "fullscreen-app", so every
 * test begins initialized. load builds the method name from the kind ("Interstitial" gives
 * loadInterstitialAd) and waits for that instance's onAdLoaded. show invokes show<Kind>Ad, takes
 * the activity intent the plugin started, builds that FullscreenAdActivity under Robolectric and
 * returns the player WebView from its FullscreenController. Tests then feed page messages,
 * handshake first, into the player and check events, readiness and error codes.
 */
package io.meltavan.plugin;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStandIn;
import android.content.Intent;
import android.webkit.WebView;
import co.fentenor.geniechat.DartDriver;
import io.meltavan.sdk.fullscreen.FullscreenAdActivity;
import io.meltavan.sdk.fullscreen.FullscreenController;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interstitial and rewarded ads (issue 11) through the velocity_ads channel, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTest {
  private static final String CHANNEL = "velocity_ads";
  private static final String EVENTS = "velocity_ads/events";
  private AdServerStandIn server;
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    server = AdServerStandIn.start();
    driver = DartDriver.launchForAds();
    driver.initializeAds("fullscreen-app");
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  /**
   * Idles the driver first so pending messages are recorded, then scans the lines sent on EVENTS;
   * e.g. "call onUserRewarded ..." containing "int-3" counts as sent.
   */
  private boolean sent(String method, String instanceId) {
    driver.idle();
    // The space after the method name keeps a method from matching another whose name merely
    // begins with it.
    for (String line : driver.sentOn(EVENTS)) if (line.startsWith("call " + method + " ") && line.contains(instanceId)) return true;
    return false;
  }

  private void load(String kind, String instanceId, String adUnitId) throws Exception {
    DartDriver.Reply reply = driver.invoke(CHANNEL, "load" + kind + "Ad", args("instanceId", instanceId, "adUnitId", adUnitId));
    // A rejected load call fails here with the reply as message, before waiting on an event that
    // would never come.
    assertEquals(reply.toString(), null, reply.errorCode);
    driver.awaitCall(EVENTS, "onAdLoaded", instanceId);
  }

  /** Shows a loaded ad and starts the screen the SDK asked for, as Android would; answers its player. */
  private WebView show(String kind, String instanceId) {
    assertEquals(null, driver.invoke(CHANNEL, "show" + kind + "Ad", args("instanceId", instanceId)).errorCode);
    // getNextStartedActivity returns the intent the show call started; Robolectric does not launch
    // it, so the next lines build the screen by hand.
    Intent started = shadowOf(driver.activity).getNextStartedActivity();
    assertEquals(FullscreenAdActivity.class.getName(), started.getComponent().getClassName());
    // setup() runs the activity through create, start and resume; idle() then lets posted work run
    // before the player is read.
    FullscreenAdActivity screen = Robolectric.buildActivity(FullscreenAdActivity.class, started).setup().get();
    driver.idle();
    // The screen's content is cast to FullscreenController to reach its player WebView.
    return ((FullscreenController) screen.getContent()).getPlayerView();
  }

  /** Sends one message from the player page over its AdPlayerBridge JavaScript interface. */
  private void fromPage(WebView player, String name, String payload) throws Exception {
    DartDriver.pageEvent(player, name, payload);
  }

  private void handshake(WebView player) throws Exception {
    // Every flow below sends this bridgeVersion 2 handshake before any other page message.
    fromPage(player, "handshake", "{\"bridgeVersion\":2,\"adPlayerVersion\":\"page\"}");
  }

  @Test
  public void loadInterstitialAdLoadsAnInterstitialAndReportsReady() throws Exception {
    load("Interstitial", "int-1", "interstitial-html");
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "interstitial-html", 1000).body);
    assertEquals("Interstitial", request.getString("adFormat"));
    // A loaded ad reports ready through isFullscreenAdReady as a plain boolean value.
    assertEquals(true, driver.invoke(CHANNEL, "isFullscreenAdReady", args("instanceId", "int-1")).value);
  }

  @Test
  public void noFillAnswersOnAdFailedToLoadAndNotReady() throws Exception {
    driver.invoke(CHANNEL, "loadInterstitialAd", args("instanceId", "int-2", "adUnitId", "interstitial-nofill"));
    // awaitCall with "int-2" waits for the failure event of that instance only.
    assertEquals(2006, driver.awaitCall(EVENTS, "onAdFailedToLoad", "int-2").getInt("code"));
    assertEquals(false, driver.invoke(CHANNEL, "isFullscreenAdReady", args("instanceId", "int-2")).value);
  }

  @Test
  public void showInterstitialAdSpendsTheAdOnDismissal() throws Exception {
    load("Interstitial", "int-3", "interstitial-html");
    WebView player = show("Interstitial", "int-3");
    handshake(player);
    // The dismissal ends the show; the checks that follow expect onAdDismissed, no reward for an
    // interstitial and the ad no longer ready.
    fromPage(player, "requestDismiss", "{\"reason\":\"close\"}");
    driver.awaitCall(EVENTS, "onAdDismissed", "int-3");
    assertFalse(sent("onUserRewarded", "int-3"));
    assertEquals(false, driver.invoke(CHANNEL, "isFullscreenAdReady", args("instanceId", "int-3")).value);
    // Showing the spent ad again is answered on EVENTS with code 2012, not as a channel error.
    driver.invoke(CHANNEL, "showInterstitialAd", args("instanceId", "int-3"));
    assertEquals(2012, driver.awaitCall(EVENTS, "onAdFailedToShow", "int-3").getInt("code"));
  }

  @Test
  public void loadRewardedAdPrecachesTheVideo() throws Exception {
    load("Rewarded", "rew-1", "rewarded-video");
    JSONObject request = new JSONObject(server.await("/v3/mobile/load", "rewarded-video", 1000).body);
    assertEquals("RewardedVideo", request.getString("adFormat"));
    // A request on the media path during load shows the video was fetched before any show.
    assertNotNull(server.await("/media/", "", 5000));
  }

  @Test
  public void showRewardedAdGrantsTheRewardOnce() throws Exception {
    load("Rewarded", "rew-2", "rewarded-html");
    WebView player = show("Rewarded", "rew-2");
    handshake(player);
    // notifyReward is sent twice; the count below expects only one onUserRewarded.
    fromPage(player, "notifyReward", "{}");
    fromPage(player, "notifyReward", "{}");
    driver.awaitCall(EVENTS, "onUserRewarded", "rew-2");
    fromPage(player, "requestDismiss", "{\"reason\":\"close\"}");
    driver.awaitCall(EVENTS, "onAdDismissed", "rew-2");
    // Counts every onUserRewarded line on EVENTS regardless of instance; only rew-2 is loaded
    // here.
    long rewards = driver.sentOn(EVENTS).stream().filter(l -> l.startsWith("call onUserRewarded ")).count();
    assertEquals(1, rewards);
  }

  @Test
  public void showBeforeLoadAnswersOnAdFailedToShow() throws Exception {
    driver.invoke(CHANNEL, "loadRewardedAd", args("instanceId", "rew-3", "adUnitId", "rewarded-nofill"));
    driver.awaitCall(EVENTS, "onAdFailedToLoad", "rew-3");
    // The load failed with no fill, so the show finds nothing loaded; code 2007 differs from 2012
    // for a spent ad and from AD_NOT_FOUND for a destroyed one.
    driver.invoke(CHANNEL, "showRewardedAd", args("instanceId", "rew-3"));
    assertEquals(2007, driver.awaitCall(EVENTS, "onAdFailedToShow", "rew-3").getInt("code"));
  }

  @Test
  public void secondLoadOfALoadedAdFailsWith2008() throws Exception {
    load("Interstitial", "int-4", "interstitial-image");
    // Loading an instance that is already loaded is refused with 2008 on EVENTS.
    driver.invoke(CHANNEL, "loadInterstitialAd", args("instanceId", "int-4", "adUnitId", "interstitial-image"));
    assertEquals(2008, driver.awaitCall(EVENTS, "onAdFailedToLoad", "int-4").getInt("code"));
  }

  @Test
  public void destroyFullscreenAdForgetsTheAd() throws Exception {
    load("Interstitial", "int-5", "interstitial-html");
    assertEquals(null, driver.invoke(CHANNEL, "destroyFullscreenAd", args("instanceId", "int-5")).value);
    assertEquals(false, driver.invoke(CHANNEL, "isFullscreenAdReady", args("instanceId", "int-5")).value);
    // After destroy, show is refused as a channel error with AD_NOT_FOUND instead of an
    // onAdFailedToShow event.
    assertEquals("AD_NOT_FOUND", driver.invoke(CHANNEL, "showInterstitialAd", args("instanceId", "int-5")).errorCode);
  }

  @Test
  public void showInterstitialAdReportsTheClick() throws Exception {
    load("Interstitial", "int-3", "interstitial-html");
    WebView player = show("Interstitial", "int-3");
    handshake(player);
    fromPage(player, "openClickThrough", "{\"destination\":{\"kind\":\"url\",\"url\":\"" + server.baseUrl() + "/click/int-3\"}}");
    driver.awaitCall(EVENTS, "onAdClicked", "int-3");
    // The click opened an activity whose data is exactly the click URL sent by the page.
    Intent opened = shadowOf(driver.activity).getNextStartedActivity();
    assertNotNull("the click URL was not opened", opened);
    assertEquals(server.baseUrl() + "/click/int-3", opened.getDataString());
    assertNotNull("no click-tracker ping", server.await("/track/clickTracking/", "", 5_000));
    // Ends the show after the checks; nothing is asserted on the dismissal.
    fromPage(player, "requestDismiss", "{\"reason\":\"close\"}");
  }
}
