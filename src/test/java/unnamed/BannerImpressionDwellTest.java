/*
 * Drives the impression tracker on Robolectric's paused main looper, with a visibility ratio the
 * test sets by hand. The timeline is 600 ms at 0.6, 500 ms at 0.4, then 0.6 again from 1100 ms.
 * The test expects nothing to have fired at 2200 ms and exactly one callback by 2700 ms. A second
 * start after the impression is expected to add no further callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner impression fires once, after the view stays at least half visible for the dwell time. */
@RunWith(RobolectricTestRunner.class)
public class BannerImpressionDwellTest {
  @Test
  public void firesOnceAfterDwellAndRestartsOnDip() {
    View view = new View(RuntimeEnvironment.getApplication());
    // A one-element array lets the lambda read a value the test changes later; the ratio function
    // ignores the view it is given.
    float[] ratio = {0.6f};
    AtomicInteger fired = new AtomicInteger();
    // The callback returns Unit.INSTANCE because Java sees the Kotlin function type as returning
    // Unit.
    ImpressionVisibilityTracker tracker = new ImpressionVisibilityTracker(
        view, () -> { fired.incrementAndGet(); return Unit.INSTANCE; }, v -> ratio[0], 1000L);
    tracker.start();
    // idleFor advances the looper's simulated clock and runs each task that falls due, so no real
    // time passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    ratio[0] = 0.4f; // a dip below half restarts the dwell count
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    ratio[0] = 0.6f;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertEquals(0, fired.get());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals(1, fired.get());
    // Even after 3000 ms above half visibility, the count is expected to stay at 1.
    tracker.start();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    assertEquals(1, fired.get());
  }
}
