/*
 * Gzip-compresses another request body's whole content once, in the constructor, and replays the
 * stored bytes on every write, so the length is known before sending.
 */
package unnamed

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ByteString
import okio.GzipSink
import okio.buffer

/**
 * A RequestBody that buffers the content
 */
class BufferedRequestBody @Throws(IOException::class) constructor(private val delegate: RequestBody) : RequestBody() {
    val bufferedContent: ByteString

    init {
        val buffer = Buffer()
        val bufferedSink = GzipSink(buffer).buffer()
        // Closing the sink via use flushes it and writes the gzip trailer before the buffer is
        // read.
        bufferedSink.use {
            delegate.writeTo(it)
        }
        bufferedContent = buffer.readByteString(buffer.size)
    }

    override fun contentLength(): Long = bufferedContent.size.toLong()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun writeTo(sink: BufferedSink) {
        sink.write(bufferedContent)
    }
}
