package app.audio

/** Work run on the splash video's own thread; the number selects it. 2: prepare and play. */
class SplashVideoTask(private val video: NativeSplashVideo, private val task: Int) : Runnable {
    override fun run() {
        when (task) {
            2 -> video.prepare()
        }
    }
}
