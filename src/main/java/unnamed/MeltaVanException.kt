package unnamed

import io.meltavan.sdk.models.MeltaVanError

/** Exception wrapping a MeltaVanError. */
open class MeltaVanException(val error: MeltaVanError) : Exception(error.message)
