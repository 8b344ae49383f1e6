/*
 * Records frames and spans into a TraceBuffer by reusing pooled Frame and Sample objects, and
 * counts ended spans against the current batch of a FlushTask. buffer must be set before addFrame
 * or startSpan, and sampler before endSpan, or the !! throws.
 */
package app.trace

class TraceWriter : TraceListener() {

    var buffer: TraceBuffer? = null
    var sampler: FlushTask? = null

    override fun addFrame(number: Int, method: String?, file: String?) {
        val buffer: TraceBuffer = this.buffer!!

        // Reuse an existing frame slot, growing the pool when it runs out
        if (++buffer.frameIndex >= buffer.frames.size) {
            // Example: with 3 frames and frameIndex 2, the increment gives 3, one Frame is added
            // and slot 3 is filled.
            buffer.frames.add(Frame())
        }

        val frame: Frame = buffer.frames[buffer.frameIndex]

        frame.name = method
        frame.sourceFile = file
        frame.lineNumber = number
    }

    override fun startSpan() {
        val buffer: TraceBuffer = this.buffer!!

        if (++buffer.sampleIndex >= buffer.samples.size) {
            buffer.samples.add(Sample())
        }

        // The sample looked up here is left unchanged; only sampleIndex moves.
        buffer.samples[buffer.sampleIndex]
    }

    override fun endSpan() {
        val s = sampler!!

        // Without a buffer or a current batch, the span end is not counted.
        if (buffer != null) {
            val buf = s.currentBatch
            if (buf != null) {

                val len = s.currentBatch?.buffers?.size
                buf.completedCount++

                // Once every buffer of the batch is done, hand it off and start a new batch
                if (len != null && buf.completedCount == len) {
                    s.owner.sink.submit(buf)
                    // The handle is checked again under s.lock so that two callers that both see
                    // null do not each create a FlushHandle.
                    val h = s.handle ?: synchronized(s.lock) {
                        s.handle ?: FlushHandle(s.owner.settings).also { s.handle = it }
                    }
                    s.currentBatch = h.nextBatch()
                }
            }
        }
    }
}
