// Stand-in for a camera-view preview listener (marker).
package preview

interface PreviewListener
