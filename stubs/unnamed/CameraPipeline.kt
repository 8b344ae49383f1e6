// Stand-in for CameraX's camera implementation as named by the shrunk code (camera device, outside).
package unnamed

import androidx.camera.core.impl.y3_2

class CameraPipeline {
    var attachedUseCase: Any? = null
    val attachState = y3_2()
    fun debugLog(message: String, t: Throwable?) {}
    fun updateSession() {}

    companion object {
        @JvmStatic fun useCaseId(useCase: Any): String = useCase.javaClass.name + useCase.hashCode()
    }
}
