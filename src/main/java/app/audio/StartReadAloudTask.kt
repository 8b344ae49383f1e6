/*
 * Starts read-aloud playback for a Flutter method call. Under activity.mutex, it reuses the
 * ReadAloudPlayer stored in activity.splashCoordinator, or creates and stores a new one, and then
 * calls start(). Holding the lock stops concurrent calls from each creating a player. Success or
 * the exception is reported on the main thread.
 */
package app.audio

import co.fentenor.geniechat.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Under the activity's lock, lazily creates and starts the read-aloud player, then reports to Flutter. */
class StartReadAloudTask(
    private val activity: MainActivity,
    private val result: MethodChannel.Result
) {
    suspend fun run() {
        try {
            activity.mutex.withLock {
                (activity.splashCoordinator ?: ReadAloudPlayer().also {
                    activity.splashCoordinator = it
                }).start()
            }
            withContext(Dispatchers.Main) { result.success(null) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                result.error(e::class.java.simpleName, e.message, null)
            }
        }
    }
}
