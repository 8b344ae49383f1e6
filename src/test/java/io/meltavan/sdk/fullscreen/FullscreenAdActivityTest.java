/*
 * Tests FullscreenAdActivity as started by the show calls on the velocity_ads channel. Before each
 * test the setup clears FullscreenGuard's token, launches the driver and initializes ads. The show
 * helper loads an ad, waits for onAdLoaded, shows it and returns the captured intent, which each
 * test builds into a live activity with Robolectric. The tests check which content each creative
 * produces, and that player events reach Dart as SDK events and a dismiss request closes the
 * screen. They also check that a guard token that no longer matches closes the screen before any
 * content is made.
 */
package io.meltavan.sdk.fullscreen;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import co.fentenor.geniechat.DartDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.FullscreenGuard;
import unnamed.StaticImageContent;

/** The fullscreen ad screen, started by showInterstitialAd / showRewardedAd on the velocity_ads channel. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenAdActivityTest {
  private static final String CHANNEL = "velocity_ads";
  private static final String EVENTS = "velocity_ads/events";
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    FullscreenGuard.INSTANCE.getPresentingToken().set(0L);
    driver = DartDriver.launchForAds();
    driver.initializeAds("app-key-fs");
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  /** Loads and shows one ad; returns the Intent the show started. */
  private Intent show(String kind, String instanceId, String adUnitId) throws Exception {
    // The load's reply is not checked here, and the onAdLoaded event below is what confirms the
    // load.
    driver.invoke(CHANNEL, "load" + kind + "Ad", args("instanceId", instanceId, "adUnitId", adUnitId));
    driver.awaitCall(EVENTS, "onAdLoaded", instanceId);
    assertNull(driver.invoke(CHANNEL, "show" + kind + "Ad", args("instanceId", instanceId)).errorCode);
    // Reading the next started activity consumes it, so each show sees only the intent it started
    // itself.
    Intent started = shadowOf(driver.activity).getNextStartedActivity();
    assertNotNull("show started no screen", started);
    assertEquals(FullscreenAdActivity.class.getName(), started.getComponent().getClassName());
    return started;
  }

  @Test
  public void theCreativeChoosesTheContent() throws Exception {
    // Each row gives an instance id, an ad unit id, and the content class that the unit's creative
    // should produce.
    String[][] cases = {
      {"fs-video", "interstitial-video", FullscreenVideoSurface.class.getName()},
      {"fs-html", "interstitial-html", HtmlFullscreenContent.class.getName()},
      {"fs-image", "interstitial-image", StaticImageContent.class.getName()},
    };
    for (String[] c : cases) {
      Intent started = show("Interstitial", c[0], c[1]);
      FullscreenAdActivity screen = Robolectric.buildActivity(FullscreenAdActivity.class, started).setup().get();
      // The ad unit id serves as the assertion message, so a failure names its row.
      assertEquals(c[1], c[2], screen.getContent().getClass().getName());
      // Each row's screen is dismissed and the driver idled before the next row shows another ad.
      screen.dismissAd();
      driver.idle();
    }
  }

  /** Sends one message from the player page through the player's JavaScript bridge, as the page does. */
  private void fromPlayer(FullscreenAdActivity screen, String json) throws Exception {
    // Scans the children of the content root's first child and keeps the last AdPlayerWebView.
    // Content without a player fails the assertNotNull.
    AdPlayerWebView player = null;
    android.view.ViewGroup root = screen.findViewById(android.R.id.content);
    android.view.ViewGroup container = (android.view.ViewGroup) root.getChildAt(0);
    for (int i = 0; i < container.getChildCount(); i++) {
      if (container.getChildAt(i) instanceof AdPlayerWebView) player = (AdPlayerWebView) container.getChildAt(i);
    }
    assertNotNull("no player on screen", player);
    DartDriver.fromPage(player, json);
  }

  private static String event(String name) {
    // Builds a version 2 reportEvent envelope whose payload.event carries the player's event name.
    return "{\"v\":2,\"type\":\"event\",\"name\":\"reportEvent\",\"payload\":{\"event\":\"" + name + "\"}}";
  }

  @Test
  public void thePlayersEventsReachDartAndItsDismissRequestClosesTheScreen() throws Exception {
    Intent started = show("Rewarded", "fs-rewarded", "rewarded-video");
    assertTrue(started.getBooleanExtra("vlc_fullscreen_is_rewarded", false));
    // The intent carries the rewarded flag and a session token. While the screen presents, the
    // guard holds the negated token, so a token of 7 is held as -7.
    long token = started.getLongExtra("vlc_fullscreen_session_token", 0L);
    FullscreenAdActivity screen = Robolectric.buildActivity(FullscreenAdActivity.class, started).setup().get();
    assertEquals(-token, FullscreenGuard.INSTANCE.getPresentingToken().get());
    fromPlayer(screen, event("shown"));
    driver.awaitCall(EVENTS, "onAdShown", "fs-rewarded");
    fromPlayer(screen, event("impression"));
    driver.awaitCall(EVENTS, "onAdImpression", "fs-rewarded");
    // On a rewarded ad, videoComplete from the player reaches Dart as onUserRewarded.
    fromPlayer(screen, event("videoComplete"));
    driver.awaitCall(EVENTS, "onUserRewarded", "fs-rewarded");
    // requestDismiss finishes the screen at once and frees the guard to 0. onAdDismissed then
    // reaches Dart.
    fromPlayer(screen, "{\"v\":2,\"type\":\"event\",\"name\":\"requestDismiss\",\"payload\":{\"reason\":\"close\"}}");
    assertTrue(screen.isFinishing());
    assertEquals(0L, FullscreenGuard.INSTANCE.getPresentingToken().get());
    driver.awaitCall(EVENTS, "onAdDismissed", "fs-rewarded");
  }

  @Test
  public void aStaleTokenClosesTheScreenAtOnce() throws Exception {
    Intent started = show("Interstitial", "fs-stale", "interstitial-video");
    // Resetting the guard after the show leaves the intent's token stale. The screen finishes
    // during setup and never creates content, so getContent stays null.
    FullscreenGuard.INSTANCE.getPresentingToken().set(0L);
    FullscreenAdActivity screen = Robolectric.buildActivity(FullscreenAdActivity.class, started).setup().get();
    assertTrue(screen.isFinishing());
    assertNull(screen.getContent());
  }
}
