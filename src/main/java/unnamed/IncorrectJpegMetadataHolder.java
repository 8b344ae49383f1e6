/*
 * Captures at construction the IncorrectJpegMetadataQuirk from the Quirks object passed in; the
 * field is null when that set lacks the quirk.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

public class IncorrectJpegMetadataHolder {
    public final IncorrectJpegMetadataQuirk incorrectJpegMetadataQuirk;

    public IncorrectJpegMetadataHolder(@NonNull Quirks cameraQuirks) {
        this.incorrectJpegMetadataQuirk = (IncorrectJpegMetadataQuirk) cameraQuirks.get(IncorrectJpegMetadataQuirk.class);
    }
}
