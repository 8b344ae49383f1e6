// Stand-in for Tink's shrunk AesCtrHmacAeadKey proto (vj.h_2) that tink-android does not have.
// Record: version, aes key, hmac key, tag size, hash type (lengths and numbers one byte each).
package vj;

import com.google.crypto.tink.shaded.protobuf.q0_2;
import java.nio.ByteBuffer;

public final class h_2 {
    private final int version;
    private final Aes aes;
    private final Hmac hmac;

    private h_2(ByteBuffer in) throws q0_2 {
        version = Bytes.readInt(in);
        aes = new Aes(Bytes.read(in));
        hmac = new Hmac(Bytes.read(in), new Params(Bytes.readInt(in), Bytes.readInt(in)));
    }

    /**
     * Ignores registry and reads one-byte fields, unlike Tink's parseFrom, which decodes protobuf
     * wire format.
     */
    public static h_2 I(Object registry, byte[] value) throws q0_2 {
        return new h_2(ByteBuffer.wrap(value));
    }

    public int G() {
        return version;
    }

    public Aes D() {
        return aes;
    }

    public Hmac E() {
        return hmac;
    }

    public static final class Aes {
        private final Bytes key;

        Aes(Bytes key) {
            this.key = key;
        }

        public Bytes E() {
            return key;
        }
    }

    public static final class Hmac {
        private final Bytes key;
        private final Params params;

        Hmac(Bytes key, Params params) {
            this.key = key;
            this.params = params;
        }

        public Bytes E() {
            return key;
        }

        public Params G() {
            return params;
        }
    }

    public static final class Params {
        private final int tagSize;
        private final int hash;

        Params(int tagSize, int hash) {
            this.tagSize = tagSize;
            this.hash = hash;
        }

        public int E() {
            return tagSize;
        }

        /**
         * Gives the raw number, where Tink's HmacParams gives a HashType enum.
         */
        public Object D() {
            return hash;
        }
    }
}
