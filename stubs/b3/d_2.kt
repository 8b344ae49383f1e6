// Stand-in for Compose's shrunk Rect (four float edges, value equality).
package b3

data class d_2(val left: Float, val top: Float, val right: Float, val bottom: Float)
