/*
 * Drives LiveTextTranslationActivity under Robolectric, with the camera scene supplied through a
 * system property, and checks capture, the text-block overlay, the Insert result and the two-step
 * close. Each test sets the scene before launching, clicks the shutter, and pumps the main looper
 * until the overlay fills, because recognition finishes asynchronously. tearDown clears the
 * property so no scene reaches the next test. With no scene set, the screen behaves as if the
 * device had no camera.
 */
package co.fentenor.geniechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The scanner screen as MainActivity starts it: camera (stand-in), capture, recognition, result. */
@RunWith(RobolectricTestRunner.class)
public class LiveTextTranslationActivityTest {
  /**
   * System property the screen reads its scene from: a single | separates lines within one block,
   * and an empty segment (||) starts a new block, as the first test's expected overlay shows.
   */
  private static final String SCENE = "geniechat.camera.scene";

  @After
  public void tearDown() {
    System.clearProperty(SCENE);
  }

  /**
   * The camera permission is granted before the screen is built, so it starts with the permission
   * already held. The extras are copied onto an explicit intent, and setup() runs the activity
   * through create, start and resume.
   */
  private static LiveTextTranslationActivity launch(Intent extras) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTextTranslationActivity.class).putExtras(extras);
    return Robolectric.buildActivity(LiveTextTranslationActivity.class, intent).setup().get();
  }

  /**
   * Polls for up to 10 s of wall time and drains the main looper on each pass so results posted
   * back from recognition are delivered. The final assert fails the test if the deadline passes
   * first.
   */
  private static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * Returns one string per overlay child in display order, which is one per recognized block. Each
   * child is cast to TextView.
   */
  private static List<String> overlayTexts(LiveTextTranslationActivity activity) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < activity.overlayView.getChildCount(); i++) {
      texts.add(((TextView) activity.overlayView.getChildAt(i)).getText().toString());
    }
    return texts;
  }

  @Test
  public void captureShowsTextBlocksAndInsertReturnsTextWithLanguages() {
    // Trace: "Hola mundo" and "Buenos dias" join with a newline into one block, and "Salida 3"
    // forms a second block after the empty segment.
    System.setProperty(SCENE, "Hola mundo|Buenos dias||Salida 3");
    LiveTextTranslationActivity activity = launch(new Intent()
        .putExtra("persists_language_selection", true)
        .putExtra("source_language", "es")
        .putExtra("target_language", "en"));

    activity.shutterButton.performClick();
    await(() -> activity.overlayView.getChildCount() > 0);
    assertEquals(List.of("Hola mundo\nBuenos dias", "Salida 3"), overlayTexts(activity));

    // Insert joins all blocks with newlines into recognized_text and echoes the language extras
    // given at launch, finishing with RESULT_OK.
    activity.insertButton.performClick();
    ShadowActivity shadow = shadowOf(activity);
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    Intent result = shadow.getResultIntent();
    assertEquals("Hola mundo\nBuenos dias\nSalida 3", result.getStringExtra("recognized_text"));
    assertEquals("es", result.getStringExtra("source_language"));
    assertEquals("en", result.getStringExtra("target_language"));
  }

  @Test
  public void noCameraFinishesWithScannerError() {
    // No scene property is set, so no camera is found and the screen finishes during setup with
    // the message in scanner_error.
    LiveTextTranslationActivity activity = launch(new Intent());
    assertTrue(activity.isFinishing());
    assertEquals("No camera is available on this device.",
        shadowOf(activity).getResultIntent().getStringExtra("scanner_error"));
  }

  @Test
  public void closeDropsCapturedFrameFirstThenCancels() {
    System.setProperty(SCENE, "Menu");
    LiveTextTranslationActivity activity = launch(new Intent());
    activity.shutterButton.performClick();
    await(() -> activity.overlayView.getChildCount() > 0);

    // The first close only drops the frozen capture and clears the overlay; the screen stays open.
    activity.findViewById(R.id.close_button).performClick();
    assertFalse(activity.isFinishing());
    assertNull(activity.getFrozenResult());
    assertEquals(0, activity.overlayView.getChildCount());

    // With nothing captured, the second close cancels: RESULT_CANCELED and no result intent.
    activity.findViewById(R.id.close_button).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    assertNull(shadowOf(activity).getResultIntent());
  }
}
