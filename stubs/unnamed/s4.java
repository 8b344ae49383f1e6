// Stand-in for shrunk media3 codec-selection internals (unnamed.s4) that no artifact has.
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class s4 {
    /** Scores one codec. */
    public interface l {
        int g(Object codec);
    }

    /** Lists the decoders for a MIME type. */
    public interface w {
        List<s> c(String mimeType, boolean secure, boolean discard) throws y.b_2;
    }

    public interface z {
    }

    /** One codec, by name. */
    public static final class s {
        public final String a_4;

        public s(String name) {
            a_4 = name;
        }
    }

    public static final class y {
        /** Decoders of the platform's codec list that support the MIME type. */
        public static List<s> e(String mimeType, boolean secure, boolean discard) throws b_2 {
            List<s> out = new ArrayList<>();
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (!info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(mimeType)) {
                    out.add(new s(info.getName()));
                }
            }
            return out;
        }

        public static final class b_2 extends Exception {
        }
    }
}
