/*
 * Receives the started, resumed, paused and stopped transitions of an Android Activity.
 */
package app.lifecycle;

import android.app.Activity;

public interface LifecycleCallbacks2 {
    
    void onStarted( Activity activity );
    
    void onResumed( Activity activity );
    
    void onPaused( Activity activity );
    
    void onStopped( Activity activity );
    
}
