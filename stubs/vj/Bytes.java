// Stand-in for the byte strings of Tink's shrunk key protos (vj.*) that tink-android does not have.
package vj;

import com.google.crypto.tink.shaded.protobuf.q0_2;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class Bytes {
    private final byte[] value;

    Bytes(byte[] value) {
        this.value = value;
    }

    public int size() {
        return value.length;
    }

    public byte[] l() {
        return value.clone();
    }

    /** Reads one length-prefixed field of a key record. */
    static Bytes read(ByteBuffer in) throws q0_2 {
        try {
            byte[] b = new byte[in.get() & 0xff];
            in.get(b);
            return new Bytes(b);
        } catch (BufferUnderflowException e) {
            throw new q0_2("Truncated key record");
        }
    }

    static int readInt(ByteBuffer in) throws q0_2 {
        try {
            return in.get() & 0xff;
        } catch (BufferUnderflowException e) {
            throw new q0_2("Truncated key record");
        }
    }
}
