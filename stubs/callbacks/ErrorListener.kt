// Stand-in for the maps plugin's error listener (MapLibre plugin missing); also named common.ErrorListener by DispatchTask.
package callbacks

fun interface ErrorListener {
    fun onError(message: String)
}
