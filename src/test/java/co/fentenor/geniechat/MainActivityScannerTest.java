/*
 * Exercises the main channel's presentTextScanner and presentTranslationCamera calls end to end. A
 * call is encoded as Dart would send it, MainActivity starts LiveTextTranslationActivity for a
 * result, and the test runs that screen, hands its result code and intent back through the driver,
 * and only then decodes the pending reply. The reply box stays empty until that result returns, so
 * send and replyOf bracket the screen's work. The camera scene comes from a system property that
 * is cleared after each test.
 */
package co.fentenor.geniechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** presentTextScanner / presentTranslationCamera on the main channel, answered by the screen's result. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityScannerTest {
  /**
   * Name of MainActivity's main method channel, the one the scanner calls arrive on.
   */
  private static final String MAIN = "co.fentenor.geniechat";
  private static final String SCENE = "geniechat.camera.scene";

  @After
  public void tearDown() {
    System.clearProperty(SCENE);
  }

  /** Sends the call as Dart does; the reply comes later, when the screen returns. */
  private static AtomicReference<ByteBuffer[]> send(DartDriver driver, String method, Object args) {
    // Holds the raw reply once it comes. Wrapping it in an array means even a null reply buffer
    // marks the box as answered.
    AtomicReference<ByteBuffer[]> box = new AtomicReference<>();
    driver.dart.dartSend(MAIN, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
        reply -> box.set(new ByteBuffer[] {reply}));
    // Idling lets MainActivity handle the call and start the screen; no reply is expected yet.
    driver.idle();
    return box;
  }

  private static Object replyOf(DartDriver driver, AtomicReference<ByteBuffer[]> box) {
    // Idles first so the result already handed back has been turned into a reply. decodeEnvelope
    // returns the success value, or throws FlutterException for an error envelope.
    driver.idle();
    assertTrue("answered", box.get() != null);
    return StandardMethodCodec.INSTANCE.decodeEnvelope(box.get()[0]);
  }

  /** Runs the screen MainActivity started, as the user would, and hands its result back. */
  private static LiveTextTranslationActivity openScreen(DartDriver driver) {
    // Peeks without consuming the started intent and checks that it targets the scanner screen
    // with request code 6103.
    ShadowActivity.IntentForResult started = shadowOf(driver.activity).peekNextStartedActivityForResult();
    assertEquals(6103, started.requestCode);
    assertEquals(LiveTextTranslationActivity.class.getName(), started.intent.getComponent().getClassName());
    // Builds the screen from the very intent MainActivity started, so the extras sent from Dart
    // reach it, with the camera permission granted first.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    return Robolectric.buildActivity(LiveTextTranslationActivity.class, started.intent).setup().get();
  }

  private static void returnResult(DartDriver driver, Activity screen) {
    ShadowActivity shadow = shadowOf(screen);
    // Hands the screen's result code and result intent to MainActivity through the driver; this is
    // what answers the pending call.
    driver.returnResult(shadow.getResultCode(), shadow.getResultIntent());
  }

  @Test
  public void translationCameraCaptureAnswersTextAndLanguages() throws Exception {
    System.setProperty(SCENE, "Guten Tag");
    DartDriver driver = DartDriver.launchMain();
    // The chosen pair reaches the screen and comes back in the reply map under sourceLanguage and
    // targetLanguage, next to text.
    AtomicReference<ByteBuffer[]> reply = send(driver, "presentTranslationCamera", Map.of(
        "sourceLanguage", "de", "targetLanguage", "en",
        "availableLanguages", List.of(Map.of("code", "de", "name", "German"), Map.of("code", "en", "name", "English"))));
    LiveTextTranslationActivity screen = openScreen(driver);
    screen.shutterButton.performClick();
    // Polls with real sleeps because recognition completes off the test thread; each driver.idle
    // delivers whatever it has posted.
    long end = System.currentTimeMillis() + 10_000;
    while (screen.overlayView.getChildCount() == 0 && System.currentTimeMillis() < end) {
      driver.idle();
      Thread.sleep(5);
    }
    screen.insertButton.performClick();
    returnResult(driver, screen);
    assertEquals(Map.of("text", "Guten Tag", "sourceLanguage", "de", "targetLanguage", "en"), replyOf(driver, reply));
  }

  @Test
  public void translationCameraShowsBlocksOfADownloadedPairInTheTargetLanguage() throws Exception {
    System.setProperty(SCENE, "Bonjour||Sortie");
    DartDriver driver = DartDriver.launchMain();
    // Downloading the fr model on the camera_translation_models channel first makes fr->en a
    // downloaded pair, so each block is shown with the [fr->en] prefix.
    driver.invoke("co.fentenor.geniechat/camera_translation_models", "downloadModel", DartDriver.args("languageCode", "fr"));
    AtomicReference<ByteBuffer[]> reply = send(driver, "presentTranslationCamera", Map.of("sourceLanguage", "fr", "targetLanguage", "en"));
    LiveTextTranslationActivity screen = openScreen(driver);
    screen.shutterButton.performClick();
    long end = System.currentTimeMillis() + 10_000;
    // Waits for both blocks, Bonjour and Sortie, which the scene's empty segment splits apart.
    while (screen.overlayView.getChildCount() < 2 && System.currentTimeMillis() < end) {
      driver.idle();
      Thread.sleep(5);
    }
    // One more idle delivers any pending overlay updates before the texts are read.
    driver.idle();
    assertEquals("[fr->en] Bonjour", ((TextView) screen.overlayView.getChildAt(0)).getText().toString());
    assertEquals("[fr->en] Sortie", ((TextView) screen.overlayView.getChildAt(1)).getText().toString());
    screen.insertButton.performClick();
    returnResult(driver, screen);
    // The reply carries the recognized source text joined by newlines, not the translated overlay
    // text.
    assertEquals(Map.of("text", "Bonjour\nSortie", "sourceLanguage", "fr", "targetLanguage", "en"), replyOf(driver, reply));
  }

  @Test
  public void scannerErrorAndCancelAnswerThePendingCall() throws Exception {
    DartDriver driver = DartDriver.launchMain();
    // No scene is set yet, so the screen finishes at once with scanner_error. That becomes a
    // SCANNER_ERROR error reply carrying the same message.
    AtomicReference<ByteBuffer[]> failed = send(driver, "presentTextScanner", null);
    returnResult(driver, openScreen(driver));   // no camera on this device
    try {
      replyOf(driver, failed);
      throw new AssertionError("no error");
    } catch (FlutterException e) {
      assertEquals("SCANNER_ERROR", e.code);
      assertEquals("No camera is available on this device.", e.getMessage());
    }

    // The same MainActivity serves a second call after the first one was answered.
    System.setProperty(SCENE, "Menu");
    AtomicReference<ByteBuffer[]> cancelled = send(driver, "presentTextScanner", null);
    LiveTextTranslationActivity screen = openScreen(driver);
    // With nothing captured, a single close cancels, and a cancelled screen answers the call with
    // null.
    screen.findViewById(R.id.close_button).performClick();
    returnResult(driver, screen);
    assertNull(replyOf(driver, cancelled));
  }
}
