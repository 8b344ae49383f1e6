// Stand-in for androidx.window's WindowLayoutInfo (its display features).
package layout

class WindowLayoutInfo(val displayFeatures: List<Any>)
