// Stand-in for a shrunk library internal (CameraX Futures) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package l0;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;

public final class j {
    private j() {}

    /** immediateFuture. */
    public static ListenableFuture<Object> e(Object value) {
        return Futures.immediateFuture(value);
    }

    /** transformAsync. */
    public static ListenableFuture<Object> j(Object input, Object function, Executor executor) {
        return Futures.immediateFuture(input);
    }

    /** addCallback. */
    public static void a(ListenableFuture<?> future, Object callback, Executor executor) {}
}
