/*
 * Runnable that passes an init failure error to the publisher's init listener. Anything the
 * listener throws is logged and swallowed.
 */
package unnamed;

import io.meltavan.sdk.listeners.MeltaVanInitListener;
import io.meltavan.sdk.models.MeltaVanError;

import kotlin.Unit;

public final class InitFailureNotifier2 implements Runnable {
    public final int type;
    public final MeltaVanInitListener listener;
    public final MeltaVanError error;

    /**
     * The argument order differs from the field order: listener, then error, then the int that is
     * stored as type.
     */
    public InitFailureNotifier2(MeltaVanInitListener listener, MeltaVanError error, int i) {
        this.type = i;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        Unit unit;
        int i = this.type;
        MeltaVanError meltaVanError = this.error;
        MeltaVanInitListener meltaVanInitListener = this.listener;
        // Both values of type take the same path: the listener receives the stored error, and any
        // throwable it raises is logged rather than rethrown.
        if (i != 0) {
            DeviceIdProvider deviceIdProvider = DeviceIdProvider.INSTANCE;
            try {
                meltaVanInitListener.onInitFailure(meltaVanError);
                Unit unit2 = Unit.INSTANCE;
            } catch (Throwable th) {
                SdkLogger.INSTANCE.logError(null, "Publisher callback 'onInitFailure' threw an exception", 56, th);
            }
        } else {
            DeviceIdProvider deviceIdProvider2 = DeviceIdProvider.INSTANCE;
            try {
                meltaVanInitListener.onInitFailure(meltaVanError);
                unit = Unit.INSTANCE;
            } catch (Throwable th2) {
                SdkLogger.INSTANCE.logError(null, "Publisher callback 'onInitFailure' threw an exception", 56, th2);
            }
        }
    }
}
