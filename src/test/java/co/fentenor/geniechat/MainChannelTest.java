/*
 * Tests MainActivity's startup behaviour and the method calls on its main channel, each sent
 * through DartDriver as Dart would send it and read back as a Reply holding a value, an error code
 * or notImplemented. Before each test it resets the autofill guard and purchase client kept on
 * MainActivity's companion, since these statics outlive one activity, and then launches a fresh
 * activity. Afterwards it clears any proxy properties a test set. Timing-dependent cases, such as
 * splash dismissal and the purchase connection, either advance the main looper's clock or poll it
 * with idleUntil. drawLines renders the images used by the text-recognition calls.
 */
package co.fentenor.geniechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.audio.SplashController;
import app.audio.TikTokIdentity;
import io.flutter.embedding.android.RenderMode;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** MainActivity's own jobs and its main channel co.fentenor.geniechat, driven as Dart drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
  static final String CHANNEL = "co.fentenor.geniechat";

  DartDriver driver;
  MainActivity activity;

  @Before
  public void launch() throws Exception {
    MainActivity.Companion.getAutofillStartupGuard().set(false);
    MainActivity.Companion.setPurchaseClient(null);
    driver = DartDriver.launchMain();
    // Kept as MainActivity to reach its splash, engine and render-mode getters.
    activity = (MainActivity) driver.activity;
  }

  @After
  public void clearProxy() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /**
   * Sends the call on the main channel and returns the Reply the driver collected for it.
   */
  DartDriver.Reply call(String method, Object args) {
    return driver.invoke(CHANNEL, method, args);
  }

  static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    // Pairs the arguments as key, value. An odd count throws ArrayIndexOutOfBoundsException on the
    // last key, and a repeated key overwrites the earlier value.
    for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    return map;
  }

  void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10_000;
    // Fails with "timed out" after 10 s. Each pass runs due main-looper tasks and sleeps 10 ms so
    // background threads can make progress.
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  static boolean logged(String text) {
    // Searches every log message captured by Robolectric for the substring, skipping entries whose
    // message is null.
    return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
  }

  @Test
  public void startPolicy_lowRamDevice() throws Exception {
    ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    // The low-RAM flag must be set before launch, because the engine options are chosen when the
    // activity is created.
    shadowOf(manager).setIsLowRamDevice(true);
    MainActivity low = (MainActivity) DartDriver.launchMain().activity;
    // Low RAM disables Impeller, selects the texture render mode and bypasses autofill.
    assertTrue(Arrays.asList(low.getFlutterEngine().getDartVmArgs()).contains("--enable-impeller=false"));
    assertEquals(RenderMode.texture, low.getRenderMode());
    assertNull(low.getSystemService(Context.AUTOFILL_MANAGER_SERVICE));
    List<String> args = low.getFlutterEngine().getDartExecutor().getEntrypointArgs();
    // The entrypoint args carry the total RAM from readTotalRamBytes and then the low-RAM flag, in
    // that order.
    assertEquals(Arrays.asList("--genie-total-ram-bytes=" + MainActivity.Companion.readTotalRamBytes(), "--genie-low-ram-device=true"), args);
  }

  @Test
  public void autofillBypass_duringFirst20Seconds() {
    // SDK 35: autofill is bypassed for 20 s after the activity was constructed, whatever the policy.
    assertNull(activity.getSystemService(Context.AUTOFILL_MANAGER_SERVICE));
    assertTrue(logged("Bypassing AutofillManager"));
  }

  @Test
  public void creditPushUpdate_onLaunchWithCreditExtra() throws Exception {
    // Launch extras with notificationKey creditUpdate and credits 25 produce exactly one
    // creditPushUpdate call to Dart, whose JSON holds both extras.
    Intent intent = new Intent().putExtra("notificationKey", "creditUpdate").putExtra("credits", 25);
    DartDriver credited = DartDriver.launch("co.fentenor.geniechat.MainActivity", intent);
    List<String> sent = credited.sentOn(CHANNEL);
    assertEquals(1, sent.size());
    assertTrue(sent.get(0), sent.get(0).startsWith("call creditPushUpdate {"));
    assertTrue(sent.get(0), sent.get(0).contains("\"credits\":25") && sent.get(0).contains("\"notificationKey\":\"creditUpdate\""));
  }

  @Test
  public void creditPushUpdate_onNewIntentOnlyWithCreditMarker() {
    // An intent without a credit marker sends nothing. The bonusCreditAmount intent sends one call
    // that carries only that extra.
    driver.controller.newIntent(new Intent().putExtra("screen", "home"));
    driver.controller.newIntent(new Intent().putExtra("bonusCreditAmount", 3));
    driver.idle();
    List<String> sent = driver.sentOn(CHANNEL);
    assertEquals(1, sent.size());
    assertEquals("call creditPushUpdate {\"bonusCreditAmount\":3}", sent.get(0));
  }

  @Test
  public void hideNativeStartupSplash_dismissesOverlayAfterVideo() throws Exception {
    SplashController splash = activity.getSplashOverlay();
    View overlay = splash.getSplashView();
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertEquals(content, overlay.getParent());
    // The dart trigger only marks Flutter as ready; the overlay stays until the video side has
    // completed too.
    assertNull(call("hideNativeStartupSplash", map("trigger", "dart")).value);
    assertTrue(splash.getFlutterReady());
    // The video surface arrives; there is no splash clip in the app, so the video reports it missing
    // and the overlay goes once the minimum splash time has passed.
    splash.getVideoView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
    // Polls until the video reports completion, then advances the looper by 750 ms so the delayed
    // removal runs.
    idleUntil(splash::getVideoCompleted);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
    assertNull(splash.getSplashView());
    assertNull(overlay.getParent());
    assertTrue(logged("android_native_splash_hide_dart"));
  }

  @Test
  public void hideNativeStartupSplash_staticLogoOnLowEndChipset() throws Exception {
    // Sets a device model that MainActivity treats as low-end before launching a second activity.
    org.robolectric.shadows.ShadowBuild.setModel("SM-A325F");
    DartDriver lowEnd = DartDriver.launchMain();
    SplashController splash = ((MainActivity) lowEnd.activity).getSplashOverlay();
    // Only the logo is shown (no video surface), so Dart's readiness alone dismisses it.
    assertNull(splash.getVideoView());
    // The call also succeeds with no argument map, and with no video to wait for, Dart's readiness
    // plus the 750 ms advance is enough.
    assertNull(lowEnd.invoke(CHANNEL, "hideNativeStartupSplash", null).value);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
    assertNull(splash.getSplashView());
    assertTrue(logged("android_native_splash_hide_dart"));
  }

  @Test
  public void splashOverlay_removedAfter3sWithoutDart() {
    View overlay = activity.getSplashOverlay().getSplashView();
    // Advancing the looper clock 3000 ms with no hide call takes the timeout path, which removes
    // the overlay and logs the timeout event.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    assertNull(overlay.getParent());
    assertTrue(logged("android_native_splash_hide_timeout"));
  }

  @Test
  public void setTikTokExternalId() {
    // 64 lowercase hex characters: the call returns true and the value is stored in
    // TikTokIdentity.
    String hash = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    assertEquals(true, call("setTikTokExternalId", map("externalId", hash)).value);
    assertEquals(hash, TikTokIdentity.INSTANCE.getUserId());
  }

  @Test
  public void setTikTokExternalId_rejectsNonHash() {
    TikTokIdentity.INSTANCE.setUserId(null);
    // 65 characters, one more than the accepted 64. This value and a call with no arguments both
    // return false, and the id, cleared first so the check means something, stays null.
    String tooLong = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef0";
    assertEquals(false, call("setTikTokExternalId", map("externalId", tooLong)).value);
    assertEquals(false, call("setTikTokExternalId", null).value);
    assertNull(TikTokIdentity.INSTANCE.getUserId());
  }

  @Test
  public void preparePlotlyWebView() {
    DartDriver.Reply reply = call("preparePlotlyWebView", null);
    // The reply's text is used as the failure message, so a failure shows what came back instead
    // of a null value.
    assertFalse(reply.toString(), reply.isError() || reply.notImplemented);
    assertNull(reply.value);
  }

  @Test
  public void extractHtmlTags() {
    String html = "<h1>Title</h1><p>Hello <b>world</b> &amp; friends</p><script>alert(1)</script><p>Bye</p>";
    // Tags are dropped, script content is removed, entities are decoded, and the text pieces join
    // with single spaces. A non-string html argument yields an empty string.
    assertEquals("Title Hello world & friends Bye", call("extractHtmlTags", map("html", html)).value);
    assertEquals("", call("extractHtmlTags", map("html", 7)).value);
  }

  @Test
  public void setupPurchaseConnector_startsOnce() throws Exception {
    // The first call returns "starting" and connects asynchronously. Once the companion holds a
    // purchase client, a repeat call returns "already_started".
    assertEquals("starting", call("setupPurchaseConnector", null).value);
    idleUntil(() -> MainActivity.Companion.getPurchaseClient() != null);
    assertEquals("already_started", call("setupPurchaseConnector", null).value);
  }

  @Test
  public void getProxySettings() {
    // With no proxy properties set the reply is an empty map; with both set it returns host and
    // port as strings.
    assertEquals(map(), call("getProxySettings", null).value);
    System.setProperty("http.proxyHost", "proxy.example.test");
    System.setProperty("http.proxyPort", "3128");
    assertEquals(map("host", "proxy.example.test", "port", "3128"), call("getProxySettings", null).value);
  }

  @Test
  public void getDeviceMemoryInfo() {
    assertEquals(map("totalRamBytes", MainActivity.Companion.readTotalRamBytes(), "isLowRamDevice", false),
        call("getDeviceMemoryInfo", null).value);
  }

  @Test
  public void getBillingEnvironmentInfo() {
    // Installs a store package record with a known version name and code, so the reply reports it
    // as installed with those values. The version code arrives as a Long.
    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    store.versionName = "41.2.21";
    store.setLongVersionCode(84121000L);
    store.applicationInfo = new ApplicationInfo();
    store.applicationInfo.packageName = store.packageName;
    store.applicationInfo.enabled = true;
    shadowOf(activity.getPackageManager()).installPackage(store);
    Map<?, ?> info = (Map<?, ?>) call("getBillingEnvironmentInfo", null).value;
    assertEquals(true, info.get("play_store_installed"));
    assertEquals("41.2.21", info.get("play_store_version_name"));
    assertEquals(84121000L, info.get("play_store_version_code"));
    assertEquals(false, info.get("gms_installed"));
    assertNull(info.get("gms_version_code"));
    assertEquals("unknown", info.get("install_source"));
    // android_sdk_int equals the SDK level this run emulates, 35 here.
    assertEquals(35, info.get("android_sdk_int"));
    // Play services is not installed, so GoogleApiAvailability reports it missing.
    assertEquals(1, info.get("gms_availability_code"));
    assertEquals("SERVICE_MISSING", info.get("gms_availability_name"));
  }

  @Test
  public void getAvailableDiskSpace() {
    // Registers stats for the files directory: 1000 total blocks, 300 free and 250 available. The
    // reply is available blocks times the block size, 250 × 4096 = 1,024,000 bytes.
    ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 300, 250);
    assertEquals(map("availableBytes", 250L * 4096), call("getAvailableDiskSpace", null).value);
  }

  @Test
  public void recognizeTextFromImagePath() throws Exception {
    File image = new File(activity.getFilesDir(), "page.png");
    // The two lines drawn come back joined by a newline, in top-to-bottom order.
    drawLines(image, "Fresh bread", "Total: 42 EUR");
    assertEquals("Fresh bread\nTotal: 42 EUR", call("recognizeTextFromImagePath", map("imagePath", image.getPath())).value);
  }

  @Test
  public void recognizeTextFromImagePath_badInput() {
    // A path to a missing file gives TEXT_RECOGNITION_ERROR with the path in the message, while a
    // blank path is rejected as INVALID_ARGUMENTS.
    String absent = new File(activity.getFilesDir(), "absent.png").getPath();
    DartDriver.Reply missing = call("recognizeTextFromImagePath", map("imagePath", absent));
    assertEquals("TEXT_RECOGNITION_ERROR", missing.errorCode);
    assertEquals("Image file not found: " + absent, missing.errorMessage);
    DartDriver.Reply blank = call("recognizeTextFromImagePath", map("imagePath", " "));
    assertEquals("INVALID_ARGUMENTS", blank.errorCode);
    assertEquals("Missing imagePath", blank.errorMessage);
  }

  @Test
  public void unknownMethod_notImplemented() {
    // A method the channel does not handle answers notImplemented rather than an error.
    assertTrue(call("noSuchMethod", null).notImplemented);
  }

  /** A PNG with lines drawn as the camera stand-in draws its scene: a 12x20 cell per character, coloured by its code. */
  static void drawLines(File file, String... lines) throws Exception {
    // The width is fixed at 400, so each line must be at most 32 characters: column 31 ends at x =
    // 16 + 31×12 + 11 = 399. The height gives each line a 32 px row plus 32 px of margin.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 32 * lines.length + 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
    // Fills the image white first so that only the character cells differ from the background.
    for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < 400; x++) image.setRGB(x, y, 0xFFFFFF);
    for (int row = 0; row < lines.length; row++)
      for (int col = 0; col < lines[row].length(); col++)
        for (int y = 16 + row * 32; y < 36 + row * 32; y++)
          for (int x = 16 + col * 12; x < 28 + col * 12; x++) image.setRGB(x, y, lines[row].charAt(col));
    javax.imageio.ImageIO.write(image, "png", file);
  }
}
