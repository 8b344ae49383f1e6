package unnamed

import io.meltavan.sdk.models.MeltaVanError

/**
 * Carries the given [MeltaVanError] by passing it to the base exception.
 */
internal class AdLoadException(error: MeltaVanError) : MeltaVanException(error)
