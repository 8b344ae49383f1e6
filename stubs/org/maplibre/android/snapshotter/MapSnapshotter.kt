// Stand-in for MapLibre's MapSnapshotter (maps SDK, outside).
package org.maplibre.android.snapshotter

class MapSnapshotter
