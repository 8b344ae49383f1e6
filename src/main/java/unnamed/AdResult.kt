/*
 * Ad request state: idle, success with an untyped nullable response, or an error.
 */
package unnamed

import io.meltavan.sdk.models.MeltaVanError

sealed class AdResult {
    object Idle : AdResult()
    data class Success(val response: Any?) : AdResult()
    data class Error(val error: MeltaVanError) : AdResult()
}
