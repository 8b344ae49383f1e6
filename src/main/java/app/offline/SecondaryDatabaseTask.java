/*
 * Runs as a staged task whose stage is the mode field. Mode 0 checks the file on whatever thread
 * runs it and posts a new task of mode 1 or 2 to the Handler in manager.b. Those later stages hand
 * the file and listener to manager.e, passing false for mode 1 and true for any other mode.
 */
package app.offline;

import android.os.Handler;

import callbacks.ErrorListener;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.storage.FileSource;

import app.dispatch4.DispatchTask;

/**
 * <p>
 * Hands a secondary database file to the {@link OfflineManager}: a writable file is used in place,
 * a readable one is first copied to the cache path; otherwise an error is posted to the callback.
 */
public final class SecondaryDatabaseTask implements Runnable {
    
    public final int mode;
    public final OfflineManager manager;
    public final File file;
    public final ErrorListener callback;
    
    
    /**
     * This is the entry point, and it always creates the mode 0 checking stage.
     */
    public SecondaryDatabaseTask(File file, OfflineManager manager, ErrorListener callback ) {
        mode = 0;
        this.file = file;
        this.manager = manager;
        this.callback = callback;
    }
    
    public SecondaryDatabaseTask(OfflineManager manager, File file, ErrorListener callback, int mode ) {
        this.mode = mode;
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        int mode = this.mode;
        ErrorListener callback = this.callback;
        File databaseFile = this.file;
        OfflineManager manager = this.manager;
        switch (mode) {
            case 0:
                Handler handler = manager.b;
                OfflineManager.a defaultLock = OfflineManager.d;
                String error = null;
                // A writable file is used where it is, so stage 1 receives the original file.
                if( databaseFile.canWrite() ){
                    handler.post( new SecondaryDatabaseTask( manager, databaseFile, callback, 1 ) );
                } else if( !databaseFile.canRead() ){
                    error = "Secondary database needs to be located in a readable path.";
                } else {
                    // The copy keeps the file name and goes in the directory given by
                    // FileSource.c(manager.c).
                    File copy = new File( FileSource.c( manager.c ), databaseFile.getName() );
                    try {
                        OfflineManager.a.a( defaultLock, databaseFile, copy );
                        handler.post( new SecondaryDatabaseTask( manager, copy, callback, 2 ) );
                    } catch ( IOException e ){
                        // A failed copy posts no stage 2; its message becomes the error, and if
                        // that message is null nothing is posted at all.
                        e.printStackTrace();
                        error = e.getMessage();
                        Unit unit1 = Unit.INSTANCE;
                    }
                }
                if( error != null ){
                    // Errors are posted through the same handler as the later stages.
                    handler.post( new DispatchTask( 5, callback, error ) );
                }
                break;
            case 1:
                OfflineManager.a defaultLock1 = OfflineManager.d;
                manager.e( databaseFile, callback, false );
                break;
            default:
                OfflineManager.a defaultLock2 = OfflineManager.d;
                manager.e( databaseFile, callback, true );
                break;
        }
    }
    
}
