/*
 * Checks that an in-app-message response handed to a d_2 built on a BillingManager answers the
 * manager's pending MethodChannel.Result. The test sets a recording Result as pending, feeds two
 * responses (one carrying a token, one with code 0 and no token), then expects exactly one reply
 * and a cleared pending result.
 */
package io.flutter.plugins.googlesignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import app.audio.BillingManager;
import com.android.billingclient.api.InAppMessageResult;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Kind 10: Play's in-app-message result answers the billing channel's pending showInAppMessages call. */
@RunWith(RobolectricTestRunner.class)
public class D2BillingTest {
    /**
     * Records every callback into values, so the test can check both what was answered and how
     * many times; error keeps only its code.
     */
    static final class Replies implements MethodChannel.Result {
        final List<Object> values = new ArrayList<>();
        @Override public void success(Object result) { values.add(result); }
        @Override public void error(String code, String message, Object details) { values.add(code); }
        @Override public void notImplemented() { values.add("not implemented"); }
    }

    @Test
    public void subscriptionUpdateRepliesTheTokenOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = new BillingManager(activity);
        Replies replies = new Replies();
        manager.setPendingResult(replies);

        d_2 listener = new d_2(manager, 10);
        listener.onInAppMessageResponse(new InAppMessageResult(1, "token-1"));
        // The assertions below expect this second response to add nothing to replies.values.
        listener.onInAppMessageResponse(new InAppMessageResult(0, null));

        Map<String, String> expected = new HashMap<>();
        expected.put("responseCode", "SUBSCRIPTION_STATUS_UPDATED");
        expected.put("purchaseToken", "token-1");
        // The list must hold exactly one map with these two string entries; a second answer of any
        // kind would lengthen the list and fail.
        assertEquals(List.of(expected), replies.values);
        // Once answered, the manager holds no pending result.
        assertNull(manager.getPendingResult());
    }
}
