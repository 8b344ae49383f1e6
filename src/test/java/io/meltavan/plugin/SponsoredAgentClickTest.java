package io.meltavan.plugin;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServerStandIn;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import co.fentenor.geniechat.DartDriver;
import io.meltavan.sdk.sponsoredagent.SponsoredAgentActivity;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.FullscreenGuard;

/** A sponsored-agent native ad's click through velocity_ads opens SponsoredAgentActivity, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class SponsoredAgentClickTest {
  private static final String CHANNEL = "velocity_ads";
  private AdServerStandIn server;
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    server = AdServerStandIn.start();
    // The token is reset to 0 before the driver starts, so a value left by an earlier test cannot
    // make the guard refuse the click.
    FullscreenGuard.INSTANCE.getPresentingToken().set(0L);
    driver = DartDriver.launchForAds();
    driver.initializeAds("app-key-native");
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  /** Loads an ad and shows its one click overlay, as Dart's overlay widget does. */
  private View loadAndShowClickOverlay(String instanceId, String adUnitId) {
    assertNull(driver.invoke(CHANNEL, "loadNativeAd", args("instanceId", instanceId, "adUnitId", adUnitId)).errorCode);
    // Asking for one clickable view yields a one-element clickOverlayIds list, and index 0 is that
    // overlay's id.
    Map<?, ?> ids = (Map<?, ?>) driver.invoke(CHANNEL, "registerViewForInteraction", args("instanceId", instanceId, "clickableViewCount", 1)).value;
    int clickId = (Integer) ((List<?>) ids.get("clickOverlayIds")).get(0);
    // The overlay is built as the platform view registered under this view type, bound to the ad
    // by the overlay id.
    return driver.createView("velocity_ads/interaction_overlay", 400, args("overlayId", clickId)).getView();
  }

  private boolean sentEvent(String method, String instanceId) throws InterruptedException {
    // Polls up to 100 rounds with a 20 ms sleep each, roughly two seconds plus idle time. Each
    // round idles the driver so queued sends are flushed before the sent lines are scanned again.
    // Returns false if no line ever matches.
    for (int i = 0; i < 100; i++) {
      driver.idle();
      for (String line : driver.sentOn("velocity_ads/events")) {
        // The space after the method name keeps a longer method name that shares the prefix from
        // matching.
        if (line.startsWith("call " + method + " ") && line.contains(instanceId)) return true;
      }
      Thread.sleep(20);
    }
    return false;
  }

  @Test
  public void sponsoredAgentClickOpensItsScreenAndClosingItFreesTheGuard() throws Exception {
    View click = loadAndShowClickOverlay("a1", "agent-unit");
    click.performClick();
    // getNextStartedActivity consumes the intent, so the null check after the second tap sees only
    // launches made by that tap.
    Intent started = shadowOf(driver.activity).getNextStartedActivity();
    assertEquals(SponsoredAgentActivity.class.getName(), started.getComponent().getClassName());
    assertTrue(started.getStringExtra(SponsoredAgentActivity.EXTRA_URL).startsWith(server.baseUrl() + "/click/"));
    assertTrue(sentEvent("onAdClicked", "a1"));

    // A second tap while the agent is up opens nothing more.
    click.performClick();
    assertNull(shadowOf(driver.activity).getNextStartedActivity());

    // setup() drives the screen through create, start and resume, and while it is up the guard
    // holds a non-zero token.
    ActivityController<SponsoredAgentActivity> screen = Robolectric.buildActivity(SponsoredAgentActivity.class, started).setup();
    assertTrue(FullscreenGuard.INSTANCE.getPresentingToken().get() != 0L);
    // Destroying the screen returns the token to 0, which frees the guard for the next fullscreen.
    screen.pause().stop().destroy();
    assertEquals(0L, FullscreenGuard.INSTANCE.getPresentingToken().get());
  }

  @Test
  public void aScreenThatNeverComesUpFreesTheGuardAfterFiveSeconds() throws Exception {
    // No screen is ever built from the started intent, so only the timeout can free the guard
    // here.
    loadAndShowClickOverlay("a2", "agent-unit").performClick();
    assertTrue(FullscreenGuard.INSTANCE.getPresentingToken().get() != 0L);
    // Idling the main looper for 5100 ms runs just past the five-second limit, after which the
    // token is back to 0.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
    assertEquals(0L, FullscreenGuard.INSTANCE.getPresentingToken().get());
  }
}
