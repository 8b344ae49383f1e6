// Stand-in for CameraX's Futures.propagate: completes the completer with the future's outcome.
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException

object FutureBridge {
    /**
     * Unlike CameraX, cancelling the completer never cancels this future here.
     */
    @JvmStatic fun propagate(future: ListenableFuture<*>, completer: CallbackToFutureAdapter.Completer<Any?>) {
        future.addListener({
            try { completer.set(future.get()) } catch (e: ExecutionException) { completer.setException(e.cause ?: e) } catch (e: Exception) { completer.setCancelled() }
        }, Runnable::run)
    }
}
