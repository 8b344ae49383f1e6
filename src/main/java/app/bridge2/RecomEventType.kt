/*
 * Lists the recommendation event kinds, each with a fixed integer raw code.
 */
package app.bridge2

enum class RecomEventType(val raw: Int) {
    IMPRESSION(0),
    CLICK(1);

    companion object
}
