// Stand-in for a shrunk protobuf parse exception (shaded.protobuf.q0_2) that tink-android does not have.
package com.google.crypto.tink.shaded.protobuf;

public class q0_2 extends java.io.IOException {
    public q0_2(String message) {
        super(message);
    }
}
