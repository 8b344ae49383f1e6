/*
 * Receives an outcome: onSuccess with a typed result, or onError with code, message and cause.
 */
package app.callback;

public interface Callback<T> {

    void onError(Integer errorCode, String message, Throwable error);

    void onSuccess(T result);
}
