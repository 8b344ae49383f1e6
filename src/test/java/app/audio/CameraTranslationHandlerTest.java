/*
 * Exercises the camera translation model channels the way Dart would, through a real
 * FlutterEngine's DartExecutor. setUp registers CameraTranslationHandler on the engine's
 * messenger. It also installs a Dart-side handler that keeps each progress-channel message as a
 * decoded envelope. invoke encodes a method call and sends it. It then pumps the main looper until
 * a reply lands and decodes the reply envelope, so an error reply surfaces as a thrown
 * FlutterException. A test must listen on the progress channel before downloadModel for the
 * progress events to be sent and recorded.
 */
package app.audio;

import static co.fentenor.geniechat.DartDriver.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera_translation_models channel as Dart calls it, through the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class CameraTranslationHandlerTest {
  private static final String MODELS = "co.fentenor.geniechat/camera_translation_models";
  private static final String PROGRESS = "co.fentenor.geniechat/camera_translation_model_progress";
  private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
  /**
   * Holds only the messages seen on the progress channel, in arrival order, each decoded from its
   * envelope.
   */
  private final List<Object> events = new ArrayList<>();
  private DartExecutor dart;

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    FlutterEngine engine = new FlutterEngine(context);
    dart = engine.getDartExecutor();
    new CameraTranslationHandler(context).register(dart.getBinaryMessenger());
    // Answers every app-to-Dart message with null, so the handler's sends always complete; only
    // progress messages are recorded.
    dart.setDartHandler((channel, message, reply) -> {
      if (channel.equals(PROGRESS)) events.add(codec.decodeEnvelope(message));
      reply.reply(null);
    });
  }

  private Object invoke(String channel, String method, Object args) {
    AtomicReference<ByteBuffer> answer = new AtomicReference<>();
    // The done flag is kept apart from the answer, because a not-implemented reply arrives as a
    // null buffer and the flag still has to show that a reply came.
    boolean[] done = {false};
    dart.dartSend(channel, codec.encodeMethodCall(new MethodCall(method, args)), r -> {
      answer.set(r);
      done[0] = true;
    });
    // Waits at most ten seconds. Idling the main looper runs whatever the handler posted there,
    // and yielding gives other threads a turn.
    long end = System.currentTimeMillis() + 10_000;
    while (!done[0] && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }
    // Fails with the method's name if no reply came in time; decodeEnvelope throws
    // FlutterException for an error reply, which the second test catches.
    assertTrue(method + " answered", done[0]);
    return codec.decodeEnvelope(answer.get());
  }

  @Test
  public void listsDownloadsWithProgressSavesAndReadsPair() {
    // Subscribing first is what makes the download's progress events reach the recording handler.
    invoke(PROGRESS, "listen", null);
    List<?> before = (List<?>) invoke(MODELS, "getDownloadedModels", null);
    assertTrue(before.contains("en"));
    assertFalse(before.contains("de"));

    // " DE " comes back in the events as "de", so the code is trimmed and lower-cased; one
    // download yields exactly the progress values 0.0 and 1.0.
    assertNull(invoke(MODELS, "downloadModel", args("languageCode", " DE ", "wifiOnly", false)));
    assertEquals(List.of(args("languageCode", "de", "progress", 0.0), args("languageCode", "de", "progress", 1.0)), events);
    assertTrue(((List<?>) invoke(MODELS, "getDownloadedModels", null)).contains("de"));

    // The target "EN" is read back as "en", so the pair is normalised the same way when saved.
    assertNull(invoke(MODELS, "saveLanguagePair", args("sourceLanguageCode", "de", "targetLanguageCode", "EN")));
    assertEquals(args("sourceLanguageCode", "de", "targetLanguageCode", "en"), invoke(MODELS, "getSavedLanguagePair", null));
  }

  @Test
  public void unsupportedLanguageIsAnErrorAndNoPairIsNull() {
    // With no pair saved in this test's app, the reply value is null rather than an error.
    assertNull(invoke(MODELS, "getSavedLanguagePair", null));
    try {
      // "xx" is refused; the error code is the exception's simple class name and the message names
      // the language.
      invoke(MODELS, "downloadModel", args("languageCode", "xx"));
      throw new AssertionError("no error");
    } catch (FlutterException e) {
      assertEquals("IllegalArgumentException", e.code);
      assertEquals("Unsupported language: xx", e.getMessage());
    }
  }
}
