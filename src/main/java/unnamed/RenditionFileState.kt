/*
 * Holds the player-resolution snapshot in an atomic reference, so the cached player file can be
 * swapped without locks while a generation number tells whether an update is still current.
 */
package unnamed

import io.meltavan.sdk.models.PlayerConfig
import java.io.File
import java.util.concurrent.atomic.AtomicReference

internal class RenditionFileState {
    val pending = AtomicReference(
        PlayerResolutionSnapshot(
            generation = 0L,
            config = null,
            cachedPlayerFile = null
        )
    )

    /**
     * Returns false once the generation differs from expectedGeneration; otherwise keeps config,
     * sets the file and retries compareAndSet until it wins or finds that file already set.
     */
    fun tryUpdateFile(expectedGeneration: Long, file: File?): Boolean {
        while (true) {
            val current = pending.get()
            if (current.generation != expectedGeneration) {
                return false
            }
            if (current.cachedPlayerFile == file) {
                return true
            }
            val updated = PlayerResolutionSnapshot(
                generation = current.generation,
                config = current.config,
                cachedPlayerFile = file
            )
            if (pending.compareAndSet(current, updated)) {
                return true
            }
        }
    }
}
