/*
 * A Throwable that carries a string code, an optional message and untyped extra data.
 */
package app.bridge2

class NativeException(
  val code: String,
  override val message: String? = null,
  val data: Any? = null
) : Throwable()
