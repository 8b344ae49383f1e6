// Stand-in for a shrunk library internal (CameraX Futures.immediateFailedFuture) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package l0;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class m_2 {
    private m_2() {}

    public static ListenableFuture<Object> a(Throwable cause) {
        return Futures.immediateFailedFuture(cause);
    }
}
