package app.audio

import android.os.Looper
import android.util.Base64
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream

/** The read-aloud classes driven the way the channel handler's kind 1 drives them. */
@RunWith(RobolectricTestRunner::class)
class ReadAloudPlayerTest {
    private val written = ByteArrayOutputStream()
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, audioData, _ ->
        synchronized(written) { written.write(audioData) }
    }
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        ShadowAudioTrack.addAudioDataListener(listener)
    }

    @After
    fun tearDown() = ShadowAudioTrack.removeAudioDataListener(listener)

    private class Reply : MethodChannel.Result {
        @Volatile var answer: List<Any?>? = null
        override fun success(result: Any?) { answer = listOf("success", result) }
        override fun error(code: String, message: String?, details: Any?) { answer = listOf("error", code, message) }
        override fun notImplemented() { answer = listOf("notImplemented") }
    }

    private fun await(work: suspend (MethodChannel.Result) -> Unit): List<Any?> {
        val reply = Reply()
        scope.launch { work(reply) }
        val end = System.currentTimeMillis() + 10_000
        while (reply.answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply.answer ?: listOf("no reply")
    }

    private fun line(pcm: ByteArray, rate: Int = 24000) =
        "{\"event\":\"data\",\"payload\":{\"data\":\"${Base64.encodeToString(pcm, Base64.NO_WRAP)}\",\"sample_rate\":$rate,\"channels\":1}}\n"

    @Test
    fun chunksPlayToTheTrackAndStreamCompletedWaitsForTheTail() {
        val player = ReadAloudPlayer()
        player.start()
        val first = ByteArray(4000) { it.toByte() }
        val second = ByteArray(1001) { (it * 3).toByte() }
        // A line split across two chunks is joined; a record in another format is skipped.
        val text = line(first) + line(ByteArray(64), 16000) + line(second)
        val bytes = text.toByteArray()
        assertEquals(listOf("success", null), await { FeedAudioTask(bytes.copyOf(100), player, it).run() })
        assertEquals(listOf("success", null), await { FeedAudioTask(bytes.copyOfRange(100, bytes.size), player, it).run() })
        assertEquals(listOf("success", null), await { player.sendResult(it) })
        // The odd trailing byte of the second chunk is not a whole frame.
        assertArrayEquals(first + second.copyOf(1000), synchronized(written) { written.toByteArray() })
        assertEquals(2500L, player.framesWritten)
        player.release()
    }

    @Test
    fun releaseEndsTheStreamAndLaterChunksAreDropped() {
        val player = ReadAloudPlayer()
        player.start()
        // Released as stopPlayback releases it: later chunks and streamCompleted play nothing.
        player.release()
        assertEquals(listOf("success", null), await { FeedAudioTask(line(ByteArray(400)).toByteArray(), player, it).run() })
        assertEquals(listOf("success", null), await { player.sendResult(it) })
        assertEquals(0, written.size())
    }

    @Test
    fun chunkWithoutPlayerOrMalformedIsAcknowledged() {
        assertEquals(listOf("success", null), await { FeedAudioTask("{\"event\":\"data\"}\n".toByteArray(), null, it).run() })
        val player = ReadAloudPlayer()
        player.start()
        val malformed = "{\"event\":\"data\",\"payload\":{\"data\":\"@@not base64@@\"}}\n{not json at all}\n"
        assertEquals(listOf("success", null), await { FeedAudioTask(malformed.toByteArray(), player, it).run() })
        assertEquals(listOf("success", null), await { player.sendResult(it) })
        assertEquals(0, written.size())
        player.release()
    }
}
