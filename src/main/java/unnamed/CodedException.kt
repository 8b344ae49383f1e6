/*
 * Exception that carries a string code, an optional message and untyped details.
 */
package unnamed

class CodedException(
    val code: String,
    override val message: String? = null,
    val details: Any? = null,
) : Throwable()
