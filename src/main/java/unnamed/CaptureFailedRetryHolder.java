/*
 * Looks up the device's CaptureFailedRetryQuirk once for each new instance; the field stays null
 * when DeviceQuirks reports no such quirk.
 */
package unnamed;

import androidx.camera.core.internal.compat.quirk.CaptureFailedRetryQuirk;

public class CaptureFailedRetryHolder {
    public final CaptureFailedRetryQuirk captureFailedRetryQuirk = (CaptureFailedRetryQuirk) androidx.camera.core.internal.compat.quirk.DeviceQuirks.get(CaptureFailedRetryQuirk.class);
}
