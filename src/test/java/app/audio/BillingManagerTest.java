package app.audio;

import static org.junit.Assert.assertEquals;

import co.fentenor.geniechat.DartDriver;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
  /** The billing channel MainActivity registers: with no Play Store, Play Billing answers the call ERROR. */
  @Test
  public void showInAppMessagesIsAnsweredErrorWithoutAPlayStore() throws Exception {
    DartDriver driver = DartDriver.launchMain();
    DartDriver.Reply reply = driver.invoke("co.fentenor.devkit.billing", "showInAppMessages", null);
    assertEquals(Collections.singletonMap("responseCode", "ERROR"), reply.value);
  }
}
