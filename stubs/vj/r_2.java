// Stand-in for Tink's shrunk AesEaxKey proto (vj.r_2) that tink-android does not have.
// Record: version, key, iv size (lengths and numbers one byte each).
package vj;

import com.google.crypto.tink.shaded.protobuf.q0_2;
import java.nio.ByteBuffer;

public final class r_2 {
    private final int version;
    private final Bytes key;
    private final Params params;

    private r_2(ByteBuffer in) throws q0_2 {
        version = Bytes.readInt(in);
        key = Bytes.read(in);
        params = new Params(Bytes.readInt(in));
    }

    public static r_2 I(Object registry, byte[] value) throws q0_2 {
        return new r_2(ByteBuffer.wrap(value));
    }

    public int G() {
        return version;
    }

    public Bytes D() {
        return key;
    }

    public Params E() {
        return params;
    }

    public static final class Params {
        private final int ivSize;

        Params(int ivSize) {
            this.ivSize = ivSize;
        }

        public int C() {
            return ivSize;
        }
    }
}
