// Stand-in for media3 HLS's sample stream wrapper (its callback).
package hls

class StreamWrapper(val callback: Any)
