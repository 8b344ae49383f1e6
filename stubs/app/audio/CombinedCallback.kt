// Stand-in for a shrunk merged callback (kind 5: transformation-info listener of the surface processor).
package app.audio

class CombinedCallback(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?)
