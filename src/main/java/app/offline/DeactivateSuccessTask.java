package app.offline;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineManager.FileSourceCallback;

/**
 * Calls deactivate on manager.a_4 and then signals onSuccess on the callback, if one was supplied.
 */
public final class DeactivateSuccessTask implements Runnable {
    
    public final int mode;
    public final OfflineManager manager;
    public final FileSourceCallback callback;
    
    public DeactivateSuccessTask(OfflineManager manager, FileSourceCallback callback, int mode ) {
        this.mode = mode;
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Every mode runs the same steps, so the value passed in changes nothing.
        switch (mode) {
            case 0:
                manager.a_4.deactivate();
                FileSourceCallback cb1 = callback;
                // With a null callback, deactivate still runs but no success is reported.
                if (cb1 != null) {
                    cb1.onSuccess();
                }
                break;
            default:
                manager.a_4.deactivate();
                FileSourceCallback cb2 = callback;
                if (cb2 != null) {
                    cb2.onSuccess();
                }
                break;
        }
    }
    
}
