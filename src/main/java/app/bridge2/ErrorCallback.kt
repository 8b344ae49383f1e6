package app.bridge2

/** An SDK error reported to Dart. */
data class ErrorCallback(
  val errorType: String? = null,
  val httpPath: String,
  val httpMethod: String,
  val errorDetails: Map<String?, String?>
) {
  /** The fields in wire order; equals and hashCode use this list. */
  fun toList(): List<Any?> {
    return listOf(
      errorType,
      httpPath,
      httpMethod,
      errorDetails
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is ErrorCallback) {
      return false
    }
    if (this === other) {
      return true
    }
    return DeepEquality.listsEqual(toList(), other.toList())
  }

  override fun hashCode(): Int = toList().hashCode()
}
