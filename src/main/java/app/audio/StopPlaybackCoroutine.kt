/*
 * Releases and clears splashCoordinator while holding mutex, then reports success to result on the
 * main dispatcher. Any exception from these steps is reported to result as an error instead.
 */
package app.audio

import co.fentenor.geniechat.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Tears down PCM16 playback via [MainActivity.splashCoordinator], then resolves
 * the Flutter MethodChannel [result] on Main.
 */
suspend fun MainActivity.stopPlayback(result: MethodChannel.Result) {
    try {
        // Release and clearing happen together under the mutex, so no other holder sees a released
        // coordinator that is still set. A null coordinator is skipped.
        mutex.withLock {
            splashCoordinator?.release()
            splashCoordinator = null
        }
        withContext(Dispatchers.Main) {
            InitSuccessReporter(result, null).invoke(this, null)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            StopErrorReporter(result, e, null).invoke(this, null)
        }
    }
}
