// Stand-in for a media3-style audio processor host (processor, running flag, jobs, config rate).
package audio

class Resampler(var processor: Processor?, var running: Boolean) {
    interface Processor {
        fun flush()
        fun reset()
        fun configure(rate: Int)
        fun apply(job: Job)
    }
    fun interface Job { fun run() }
    class Config(val rate: Int)

    companion object {
        @JvmStatic fun applyJob(processor: Processor, job: Job) = processor.apply(job)
    }
}
