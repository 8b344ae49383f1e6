// Stand-in for a shrunk library internal (CameraX AsyncFunction) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package l0;

import com.google.common.util.concurrent.ListenableFuture;

public interface a<I, O> {
    ListenableFuture<? extends O> apply(I input) throws Exception;
}
