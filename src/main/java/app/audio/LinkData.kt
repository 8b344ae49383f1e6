/*
 * Holds a primary and secondary string plus an enabled flag; only code inside the class or its
 * companion can construct it.
 */
package app.audio

// region LinkData
class LinkData private constructor(
    val primary: String,
    val secondary: String,
    val enabled: Boolean,
) {
    companion object
}
// endregion
