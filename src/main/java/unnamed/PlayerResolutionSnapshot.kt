/*
 * Pairs a player config and its cached file with a generation number.
 */
package unnamed

import io.meltavan.sdk.models.PlayerConfig
import java.io.File

internal data class PlayerResolutionSnapshot(
    val generation: Long,
    val config: PlayerConfig?,
    val cachedPlayerFile: File?
)
