// Stand-in for a shrunk protobuf extension registry (shaded.protobuf.v_2) that tink-android does not have.
package com.google.crypto.tink.shaded.protobuf;

public final class v_2 {
    private static final v_2 EMPTY = new v_2();

    public static v_2 a() {
        return EMPTY;
    }
}
