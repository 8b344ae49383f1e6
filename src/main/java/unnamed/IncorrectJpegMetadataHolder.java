package unnamed;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.a3_2;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

public class IncorrectJpegMetadataHolder {
    public final IncorrectJpegMetadataQuirk incorrectJpegMetadataQuirk;

    public IncorrectJpegMetadataHolder(@NonNull a3_2 cameraQuirks) {
        // Reads from the supplied cameraQuirks, so the result depends on which set the caller
        // passes.
        this.incorrectJpegMetadataQuirk = (IncorrectJpegMetadataQuirk) cameraQuirks.b(IncorrectJpegMetadataQuirk.class);
    }
}
