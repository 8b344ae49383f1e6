package unnamed

import java.io.IOException
import java.io.InputStream

/**
 * An [InputStream] that reads at most [cap] bytes from its delegate. Reading past the cap fails with an [IOException]
 * and reports the overflow once through [onCapExceeded].
 */
internal class CappedInputStream(
    private val delegate: InputStream,
    // Bounds the read loop itself, so a server streaming more than promised stops at the cap instead of draining to EOF.
    private val cap: Long,
    // Invoked once when the cap is exceeded.
    private val onCapExceeded: () -> Unit,
) : InputStream() {
    private var bytesRead: Long = 0
    private var capReached = false

    override fun read(): Int {
        // Checked before reading the delegate, so a body of exactly cap bytes also fails, on the
        // call that would have returned end-of-body.
        if (bytesRead >= cap) {
            // capReached limits the callback to one call even when the caller keeps reading after
            // the failure.
            if (!capReached) { capReached = true; onCapExceeded() }
            throw IOException("proxied media body exceeded the ${cap}B cap")
        }
        val byte = delegate.read()
        if (byte >= 0) bytesRead++
        return byte
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (bytesRead >= cap) {
            if (!capReached) { capReached = true; onCapExceeded() }
            throw IOException("proxied media body exceeded the ${cap}B cap")
        }
        // The request is cut so the count never passes cap. Example: cap 100 with 90 read and len
        // 64 asks the delegate for 10.
        val clamped = minOf(len.toLong(), cap - bytesRead).toInt()
        val n = delegate.read(b, off, clamped)
        if (n > 0) bytesRead += n
        // A negative n is end-of-body and is returned unchanged.
        return n
    }

    override fun available(): Int = delegate.available()

    override fun close() {
        delegate.close()
    }
}
