package app.bridge2

/** Boxes a kotlin.Result for Java callers, which cannot call Result's mangled members. */
object ResultBox {
  @JvmStatic fun success(value: Any?): Any = Result.success(value)

  @JvmStatic fun failure(error: Throwable): Any = Result.failure<Any?>(error)
}
