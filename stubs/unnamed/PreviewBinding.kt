// Stand-in for a CameraX preview binding (its deferrable surfaces).
package unnamed

class PreviewBinding(val surfaces: List<Any?>)
