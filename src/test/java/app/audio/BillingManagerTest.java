package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
  /** Records what a channel call is answered with. */
  static final class Replies implements MethodChannel.Result {
    final List<Object> values = new ArrayList<>();

    @Override public void success(Object result) { values.add(result); }
    @Override public void error(String code, String message, Object details) { values.add(code); }
    @Override public void notImplemented() { values.add("not implemented"); }
  }

  @Test
  public void showInAppMessagesIsAnsweredErrorWithoutAPlayStore() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    BillingManager manager = new BillingManager(activity);
    Replies replies = new Replies();
    // As the billing channel's showInAppMessages does when the client is not ready.
    manager.setPendingResult(replies);
    manager.setBillingConnected(true);
    manager.getBillingClient().startConnection(new BillingSetupListener(manager, activity));
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Collections.singletonList(Collections.singletonMap("responseCode", "ERROR")), replies.values);
    assertFalse(manager.getBillingConnected());
    // The reply is given once: nothing stays pending for the activity's onDestroy answer.
    assertNull(manager.getPendingResult());
  }
}
