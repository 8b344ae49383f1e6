package app.camera

/**
 * Reads a boxed [Result] for Java callers, which cannot name its members.
 */
object ResultValues {
    @JvmStatic
    fun exceptionOrNull(result: Any?): Throwable? = (result as Result<*>).exceptionOrNull()

    @JvmStatic
    fun getOrNull(result: Any?): Any? = (result as Result<*>).getOrNull()
}
