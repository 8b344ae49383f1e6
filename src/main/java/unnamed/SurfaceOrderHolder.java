package unnamed;

import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

public class SurfaceOrderHolder {
    /**
     * True exactly when the lookup returns an instance; fixed at construction.
     */
    public final boolean surfaceOrderQuirkSupported = n0.a.a.b(SurfaceOrderQuirk.class) != null;
}
