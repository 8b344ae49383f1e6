// Stand-in for CameraX's ImageCapture as named by the shrunk code (camera device, outside).
package camera

import java.util.concurrent.Executor

abstract class CaptureUseCase {
    class OutputOptions(val file: java.io.File?)
    abstract fun capture(options: OutputOptions, executor: Executor, callback: CaptureCallback)
}
