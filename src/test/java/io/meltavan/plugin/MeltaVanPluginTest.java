/*
 * Covers SDK setup through velocity_ads without loading ads: each test starts an AdServerStandIn
 * and launches the driver but does not initialize, so isInitialized starts false. Tests check
 * init's answer and the /mobile/init request, the cache sweep init starts, argument and network
 * errors, that user, consent, plugin and mediation settings land in the init body, and that SDK
 * events reach /events.
 */
package io.meltavan.plugin;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adserver.AdServerStandIn;
import co.fentenor.geniechat.DartDriver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.meltavan.sdk.MeltaVanMediationBridge;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.DeviceIdProvider;

/** Ad SDK core jobs through the velocity_ads channel of the registered plugin, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class MeltaVanPluginTest {
  private static final String CHANNEL = "velocity_ads";
  private AdServerStandIn server;
  private DartDriver driver;

  @Before
  public void setUp() throws Exception {
    server = AdServerStandIn.start();
    driver = DartDriver.launchForAds();
  }

  @After
  public void tearDown() throws Exception {
    DartDriver.awaitSdkEvents();
  }

  @Test
  public void initializeAnswersSuccessAfterTheServerSawTheInit() throws Exception {
    assertEquals(false, driver.invoke(CHANNEL, "isInitialized", null).value);
    DartDriver.Reply reply = driver.invoke(CHANNEL, "initialize", args("appKey", "app-key-1"));
    // initialize answers a map holding success true, not a bare boolean.
    assertEquals(args("success", true), reply.value);
    // Matches the init request whose body contains the app key as JSON text.
    assertNotNull(server.await("/mobile/init", "\"appKey\":\"app-key-1\"", 1000));
    assertEquals(true, driver.invoke(CHANNEL, "isInitialized", null).value);
  }

  /** Init sweeps media older than a day, and the agent screen's uploads and captures, from the cache. */
  @Test
  public void initSweepsTheCaches() throws Exception {
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    File upload = new File(cache, "velocity_ads_agent_uploads/pick-1/photo.jpg");
    assertTrue(upload.getParentFile().mkdirs());
    Files.write(upload.toPath(), new byte[] {1});
    File media = new File(cache, "io.meltavan.sdk/media");
    // mkdirs answers false for a directory that already exists, so isDirectory accepts that case.
    assertTrue(media.mkdirs() || media.isDirectory());
    File stale = new File(media, "stale.mp4");
    File fresh = new File(media, "fresh.mp4");
    Files.write(stale.toPath(), new byte[] {1});
    Files.write(fresh.toPath(), new byte[] {1});
    // Backdates the stale file 25 hours (25 * 60 * 60 * 1000 = 90,000,000 ms), past the one-day
    // limit; the fresh file keeps the current time.
    assertTrue(stale.setLastModified(System.currentTimeMillis() - 25L * 60 * 60 * 1000));
    driver.invoke(CHANNEL, "initialize", args("appKey", "app-key-5"));
    // Polls at most 100 times with 10 ms sleeps, about one second, since the sweep may finish
    // after initialize answers; it stops early once both files are gone.
    for (int i = 0; i < 100 && (stale.exists() || upload.exists()); i++) {
      driver.idle();
      Thread.sleep(10);
    }
    assertFalse(stale.exists());
    assertTrue(fresh.exists());
    // The whole uploads directory is removed, not only the file inside it.
    assertFalse(new File(cache, "velocity_ads_agent_uploads").exists());
  }

  @Test
  public void initializeWithoutAppKeyIsInvalidArgument() {
    // args() with no pairs gives an empty map, so appKey is absent.
    assertEquals("INVALID_ARGUMENT", driver.invoke(CHANNEL, "initialize", args()).errorCode);
  }

  @Test
  public void unreachableServerIsInitializationError() throws Exception {
    // Keeps the current API URL so the finally block can point later tests back at the running
    // server.
    String url = System.getProperty("meltavan.api.url");
    // A server built with 0 and stopped at once gives a base URL nothing answers on.
    AdServerStandIn stopped = new AdServerStandIn(0);
    stopped.stop();
    System.setProperty("meltavan.api.url", stopped.baseUrl());
    try {
      DartDriver.Reply reply = driver.invoke(CHANNEL, "initialize", args("appKey", "app-key-2"));
      assertEquals("INITIALIZATION_ERROR", reply.errorCode);
      // The SDK's numeric code arrives as the string "1001" in errorDetails.
      assertEquals("1001", reply.errorDetails);
      assertEquals(false, driver.invoke(CHANNEL, "isInitialized", null).value);
      // The SDK's error log of the failure reaches the events endpoint too.
      driver.awaitRequest(server, "/events", "Init failed");
    } finally {
      System.setProperty("meltavan.api.url", url);
    }
  }

  @Test
  public void settingsAndPluginInfoReachTheNextRequest() throws Exception {
    driver.invoke(CHANNEL, "setUserId", args("userId", "user-42"));
    driver.invoke(CHANNEL, "setConsent", args("flag", true));
    driver.invoke(CHANNEL, "setDoNotSell", args("flag", true));
    assertEquals(true, driver.invoke(CHANNEL, "setPluginInfo", args("pluginType", "flutter", "pluginVersion", "3.1.0")).value);
    // A mediation platform's adapter for this SDK records itself through the bridge before init.
    MeltaVanMediationBridge.setMediationInfo("host-mediation", "2.1", null);
    driver.invoke(CHANNEL, "initialize", args("appKey", "app-key-3"));
    // Resets the shared DeviceIdProvider singleton once init has sent the values, so later tests
    // in the same process do not carry them.
    DeviceIdProvider.INSTANCE.setMediationName(null);
    DeviceIdProvider.INSTANCE.setMediationAdapterVersion(null);
    JsonObject body = server.await("/mobile/init", "app-key-3", 1000).json();
    assertEquals("user-42", body.get("publisherUserId").getAsString());
    JsonObject mobile = body.getAsJsonObject("metadata").getAsJsonObject("mobileMetadata");
    assertEquals("flutter", mobile.get("pluginType").getAsString());
    assertEquals("3.1.0", mobile.get("pluginVersion").getAsString());
    assertEquals("host-mediation", mobile.get("mediationName").getAsString());
    assertEquals("2.1", mobile.get("mediationAdapterVersion").getAsString());
    // deviceToken is itself JSON inside a string field, so it is parsed a second time to read
    // consent and do_not_sell.
    JsonObject token = JsonParser.parseString(mobile.get("deviceToken").getAsString()).getAsJsonObject();
    assertTrue(token.get("consent").getAsBoolean());
    assertTrue(token.get("do_not_sell").getAsBoolean());
  }

  @Test
  public void eventsReachTheServer() throws Exception {
    driver.invoke(CHANNEL, "initialize", args("appKey", "app-key-4"));
    // Filters /events requests by the app key text, so only this init's events match.
    AdServerStandIn.Request event = driver.awaitRequest(server, "/events", "\"app_key\":\"app-key-4\"");
    assertEquals("sdk_event", event.json().get("event_type").getAsString());
  }
}
