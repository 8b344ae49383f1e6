// Stand-in for CameraX's TakePictureRequest (callbacks and their executor).
package capturepipeline;

import capture.ResponseHandler;
import java.util.concurrent.Executor;

public interface CaptureRequest {
    Executor callbackExecutor();

    Object inMemoryCallback();

    ResponseHandler onDiskCallback();
}
