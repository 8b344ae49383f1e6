/*
 * Records once for each instance whether the device reports a SurfaceOrderQuirk; true only when
 * the lookup returns non-null.
 */
package unnamed;

import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

public class SurfaceOrderHolder {
    public final boolean surfaceOrderQuirkSupported = DeviceQuirks.get(SurfaceOrderQuirk.class) != null;
}
