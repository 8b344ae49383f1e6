// Stand-in for camera-view's zoom listener (marker; the implementer's onZoomEvent takes the events).
package gesture

interface ZoomListener
