package app.callback;

public interface Callback {

    /**
     * errorCode is a boxed Integer, so it may be null.
     */
    void onError(Integer errorCode, String message, Throwable error);

    void onSuccess(Object result);
}
