// Stand-in for media3 HLS's media period: the wrapper callback's outer period and playlist tracker.
package hls

class MediaPeriod(val playlistTracker: Any) {
    class WrapperCallback(val outer: MediaPeriod)
}
