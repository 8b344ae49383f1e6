// Stand-in for CameraX's ImageCapture (shrunk name f0.x0_2). No camera device runs here: once bound
// to a unnamed.CameraSession, M() (takePicture) saves the frame the stand-in camera sees to the
// requested file and reports it on the given executor.
package f0;

import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import unnamed.CameraSession;

public class x0_2 {
    public CameraSession.Active camera;

    /** takePicture(outputFileOptions, executor, onImageSavedCallback). */
    public void M(f_2 options, Executor executor, y0 callback) {
        CameraSession.Active active = camera;
        if (active == null) {
            executor.execute(() -> callback.a(new a1_2("Not bound to a valid Camera [" + this + "]", null)));
            return;
        }
        try {
            active.writeFrame(options.a);
            File file = options.a;
            executor.execute(() -> callback.b(new g_2(Uri.fromFile(file))));
        } catch (IOException e) {
            executor.execute(() -> callback.a(new a1_2("Failed to write captured image to file", e)));
        }
    }

    /** ImageCapture.OutputFileOptions: a file, or a content resolver target, or a stream, and metadata. */
    public static final class f_2 {
        public final File a;
        public final Object b, c, d, e, f;

        public f_2(File file, Object contentResolver, Object saveCollection, Object contentValues, Object outputStream, Object metadata) {
            a = file;
            b = contentResolver;
            c = saveCollection;
            d = contentValues;
            e = outputStream;
            f = metadata;
        }

        /** new OutputFileOptions.Builder(file). */
        public static Builder a(File file) {
            return new Builder(file);
        }

        public static final class Builder {
            public final File a;
            public Object b, c, d, e, f;

            Builder(File file) {
                a = file;
            }
        }
    }

    /** ImageCapture.OutputFileResults: a = the saved Uri. */
    public static final class g_2 {
        public final Uri a;

        public g_2(Uri savedUri) {
            a = savedUri;
        }
    }
}
