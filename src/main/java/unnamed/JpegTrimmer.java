/*
 * Finds how many leading bytes of a JPEG buffer to keep. The full length is returned unless the
 * quirk is present and the brand/model check, the quirk's e() check, or a size above 10,000,000
 * bytes applies. Otherwise it walks marker segments up to start-of-scan, then searches for the
 * end-of-image marker.
 */
package unnamed;

import android.os.Build;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import java.util.Locale;

public class JpegTrimmer {
    public final LargeJpegImageQuirk largeJpegImageQuirk = (LargeJpegImageQuirk) n0.a.a.b(LargeJpegImageQuirk.class);

    public final int getValidLength(byte[] bytes) {
        int bytesLength = bytes.length;
        LargeJpegImageQuirk largeJpegImageQuirk = this.largeJpegImageQuirk;
        // Without the quirk, the buffer is returned at full length and never scanned.
        if (largeJpegImageQuirk == null) {
            return bytesLength;
        }
        boolean isAffectedSamsung = "Samsung".equalsIgnoreCase(Build.BRAND) && LargeJpegImageQuirk.a.contains(Build.MODEL.toUpperCase(Locale.US));
        if (!isAffectedSamsung && !LargeJpegImageQuirk.e() && bytes.length <= 10000000) {
            return bytesLength;
        }
        // Walk the JPEG segments; after the start-of-scan marker (FF DA), look for the end-of-image marker (FF D9).
        int offset = 2;
        while (true) {
            // Marker and length need 4 bytes; a header cut short keeps the full length.
            if (offset + 4 > bytesLength) {
                offset = -1;
                break;
            }
            byte marker = bytes[offset];
            // -1 is the byte 0xFF; any other byte where a marker should start ends the walk and
            // keeps the full length.
            if (marker != -1) {
                offset = -1;
                break;
            }
            int lengthOffset = offset + 2;
            int segmentLength = ((bytes[lengthOffset] & 255) << 8) | (bytes[offset + 3] & 255);
            // -38 is 0xDA, the start-of-scan code; the search begins at its length field, and the
            // first FF D9 found wins.
            if (bytes[offset + 1] == -38) {
                int scanOffset = lengthOffset;
                while (true) {
                    if (scanOffset + 2 > bytesLength) {
                        scanOffset = -1;
                        break;
                    }
                    if (bytes[scanOffset] == -1 && bytes[scanOffset + 1] == -39) {
                        break;
                    }
                    scanOffset++;
                }
                offset = scanOffset;
                break;
            } else {
                // The length counts its own two bytes, so FF E0 00 10 at offset 2 moves the walk
                // to 2 + 16 + 2 = 20.
                offset += segmentLength + 2;
            }
        }
        // Adding 2 keeps the FF D9 marker itself, so an FF D9 at offset 998 gives a length of
        // 1000.
        return offset != -1 ? offset + 2 : bytesLength;
    }
}
