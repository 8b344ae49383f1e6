// Stand-in for media3 RTSP's RtspClient under its shrunk name (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

import android.net.Uri
import android.util.SparseArray

class b_2(@JvmField var i: Uri?, @JvmField val l: String?, @JvmField val a: Any?) {
    @JvmField val g = SparseArray<Any?>()
    @JvmField val h = Sender(this)
    @JvmField val j_2 = Writer()
    @JvmField var p = -1
    @JvmField var k: String? = null
    @JvmField var o = f_2.Challenge(0, "")
    @JvmField var r = false
    @JvmField var c: String? = null
    @JvmField var failure: Throwable? = null
    @JvmField val received = ArrayList<List<String>>()

    /** Sends requests and keeps the next CSeq in a. */
    class Sender(@JvmField val `this$0`: b_2) {
        @JvmField var a = 0
        @JvmField val sent = ArrayList<Any>()

        fun a(method: Int, userAgent: String?, headers: Map<String, String>, uri: Uri?): Any = listOf(method, userAgent, headers, uri)

        fun b() { `this$0`.g.clear() }

        // Only records the request; media3's RtspClient writes it to the server.
        fun c(request: Any) { sent.add(request) }
    }

    /** Receives the parsed response of each request kind. */
    class b_3(@JvmField val `this$0`: b_2) {
        @JvmField val results = ArrayList<Any?>()

        fun a(result: Any?) { results.add(result) }
        fun b(result: Any?) { results.add(result) }
        fun c() { results.add(null) }
        fun d(result: Any?) { results.add(result) }
        fun e(result: Any?) { results.add(result) }
    }

    /** Writes outgoing messages. */
    class Writer {
        @JvmField val written = ArrayList<List<String>>()

        /**
         * Keeps lines in memory rather than writing them to the connection.
         */
        fun d(lines: List<String>) { written.add(lines) }
    }

    companion object {
        @JvmStatic fun c(client: b_2, error: Throwable) { client.failure = error }

        @JvmStatic fun d(client: b_2, lines: List<String>) { client.received.add(lines) }
    }
}
