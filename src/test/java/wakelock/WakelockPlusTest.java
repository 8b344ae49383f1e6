/*
 * Exercises the wakelock plugin through its Pigeon channel on a real FlutterEngine under
 * Robolectric. send() encodes a message with the Pigeon codec, sends it on the channel for one API
 * method and idles the main looper, then returns the decoded reply list. The first test toggles
 * the wakelock on an attached FlutterActivity, checks FLAG_KEEP_SCREEN_ON on its window, and
 * checks that isEnabled matches each toggle. The second test registers the plugins on an engine
 * with no attached activity and expects an error reply whose first element is
 * "NoActivityException".
 */
package wakelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import co.fentenor.geniechat.DartDriver;
import io.flutter.embedding.android.FlutterActivity;
import android.os.Looper;
import android.view.WindowManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.IsEnabledMessage;
import unnamed.PigeonMessageCodec;
import unnamed.ToggleMessage;

@RunWith(RobolectricTestRunner.class)
public class WakelockPlusTest {
  /**
   * The method name is appended to this prefix to form each channel name.
   */
  private static final String API = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";
  private final PigeonMessageCodec codec = new PigeonMessageCodec();

  private List<?> send(FlutterEngine engine, String method, Object message) {
    // A one-element array lets the reply lambda store the decoded value; it stays null if no reply
    // arrives.
    Object[] reply = new Object[1];
    engine.getDartExecutor().dartSend(API + method, codec.encodeMessage(message),
        (ByteBuffer b) -> reply[0] = codec.decodeMessage(b));
    // Idling runs the work queued on the main looper, so the reply has been delivered before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return (List<?>) reply[0];
  }

  @Test
  public void toggleKeepsScreenOnAndIsEnabledReportsIt() {
    // FlutterActivity registers the plugins through GeneratedPluginRegistrant and attaches itself.
    DartDriver driver = new DartDriver(FlutterActivity.class, new Intent());
    Activity activity = driver.activity;
    FlutterEngine engine = driver.engine;

    // Arguments travel as a list, here a one-element list holding the message; a success with no
    // result comes back as a list holding a single null.
    assertEquals(Collections.singletonList(null), send(engine, "toggle", Arrays.asList(new ToggleMessage(true))));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    // isEnabled takes no arguments, so null is sent, and the reply list holds one
    // IsEnabledMessage.
    assertEquals(Arrays.asList(new IsEnabledMessage(true)), send(engine, "isEnabled", null));

    send(engine, "toggle", Arrays.asList(new ToggleMessage(false)));
    assertEquals(Arrays.asList(new IsEnabledMessage(false)), send(engine, "isEnabled", null));
  }

  @Test
  public void toggleWithoutActivityRepliesError() {
    // A plain Activity, not a FlutterActivity, so nothing attaches it to the engine built below.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FlutterEngine engine = new FlutterEngine(activity);
    GeneratedPluginRegistrant.registerWith(engine);

    List<?> reply = send(engine, "toggle", Arrays.asList(new ToggleMessage(true)));
    // In an error reply, element 0 holds the error code.
    assertEquals("NoActivityException", reply.get(0));
  }
}
