package co.fentenor.geniechat;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
  @Test
  public void appResourcesLoad() {
    Context ctx = RuntimeEnvironment.getApplication();
    assertEquals("co.fentenor.geniechat", ctx.getPackageName());
  }
}
