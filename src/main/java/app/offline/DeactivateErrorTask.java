/*
 * Calls deactivate on manager.a_4 and then reports the stored message through the callback's
 * onError, if a callback was supplied.
 */
package app.offline;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineManager.FileSourceCallback;

public final class DeactivateErrorTask implements Runnable {
    
    public final int mode;
    public final OfflineManager manager;
    public final FileSourceCallback callback;
    public final String message;
    
    public DeactivateErrorTask(OfflineManager manager, FileSourceCallback callback, String message, int mode ) {
        this.mode = mode;
        this.manager = manager;
        this.callback = callback;
        this.message = message;
    }
    
    @Override
    public final void run() {
        // Both branches run identical steps, so any mode value gives the same effect.
        switch (mode) {
            case 0:
                manager.a_4.deactivate();
                FileSourceCallback cb1 = this.callback;
                // A null callback is allowed; deactivate still runs and nothing is reported.
                if (cb1 != null) {
                    cb1.onError( this.message );
                }
                break;
            default:
                manager.a_4.deactivate();
                FileSourceCallback cb2 = this.callback;
                if (cb2 != null) {
                    cb2.onError( this.message );
                }
                break;
        }
    }
    
}
