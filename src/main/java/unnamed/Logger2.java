/*
 * Logging contract with four levels; the error and fatal methods also take an int priority and a
 * throwable.
 */
package unnamed;

public interface Logger2 {
    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logError(String tag, int priority, String message, Throwable throwable);

    void logFatal(String tag, int priority, String message, Throwable throwable);
}
