/*
 * Checks that getDeferredLink answers a waiting call with a timeout when no fetch result arrives.
 * Time is driven by advancing the main looper's clock rather than by waiting. After nine seconds
 * there is still no reply, and by ten seconds the reply is status "timeout". Once answered, the
 * first result is kept, so a later deliver is ignored and a fresh call gets the stored result at
 * once.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.ChannelCall;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaDeferredLinkHandlerTest {
  private static final String CHANNEL = "co.fentenor.geniechat/meta_deferred_link";

  @Test
  public void waitingCallGetsTimeoutWhenTheFetchDoesNotAnswer() throws Exception {
    DartExecutor dart = new FlutterEngine(RuntimeEnvironment.getApplication()).getDartExecutor();
    // The handler is kept so the test can push a result in directly with deliver.
    MetaDeferredLinkHandler handler = new MetaDeferredLinkHandler(RuntimeEnvironment.getApplication(), dart.getBinaryMessenger());
    // No Facebook app id is configured here, so the SDK fetch cannot start and only the timeout answers.
    AtomicReference<ByteBuffer[]> first = ChannelCall.send(dart, CHANNEL, "getDeferredLink", null);
    // idleFor advances Robolectric's clock; a still-empty reply box shows the timeout is longer
    // than nine seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertNull(first.get());
    // One more second brings the reply, so the timeout falls within nine to ten seconds.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(Collections.singletonMap("status", "timeout"), ChannelCall.decode(first.get()[0]));

    // A late result is dropped; later calls get the first result at once.
    handler.deliver(Collections.singletonMap("status", "found"));
    // The call is answered at once with the stored timeout, not the later "found".
    assertEquals(Collections.singletonMap("status", "timeout"), ChannelCall.call(dart, CHANNEL, "getDeferredLink", null));
  }
}
