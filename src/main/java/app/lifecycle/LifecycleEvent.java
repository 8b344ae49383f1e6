/*
 * Lists only two lifecycle transitions: resume and start.
 */
package app.lifecycle;

public enum LifecycleEvent {
    
    ON_RESUME, ON_START
    
}
