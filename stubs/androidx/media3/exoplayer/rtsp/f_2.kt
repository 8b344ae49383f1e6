// Stand-in for media3 RTSP's message helpers under their shrunk names (media3-exoplayer-rtsp is not served).
package androidx.media3.exoplayer.rtsp

import android.net.Uri
import java.util.regex.Pattern

object f_2 {
    private val METHODS = listOf("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY",
        "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN")

    /** Request line: method and URI. */
    @JvmField val a: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")

    /** Status line: status code. */
    @JvmField val b: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")

    @JvmField val h: String = "\r\n"

    @JvmStatic fun a(method: String): Int = METHODS.indexOf(method).also { require(it > 0) }

    @JvmStatic fun b(header: String?): List<Int> =
        header?.split(',')?.map { METHODS.indexOf(it.trim()) }?.filter { it > 0 } ?: emptyList()

    @JvmStatic fun c(header: String): String = header.substringBefore(';')

    /** The user info of [uri], or null when it has none. */
    @JvmStatic fun d(uri: Uri?): String? = uri?.userInfo

    @JvmStatic fun e(header: String): Challenge = Challenge(if (header.trim().startsWith("Digest", true)) 2 else 1, header)

    @JvmStatic fun g(method: Int): String = METHODS[method]

    /** An authentication challenge; a is 2 for digest, 1 for basic. */
    class Challenge(@JvmField val a: Int, @JvmField val header: String)
}
