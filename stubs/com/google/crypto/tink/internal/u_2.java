// Stand-in for a shrunk Tink key-parsing function interface (internal.u_2) that tink-android does not have.
package com.google.crypto.tink.internal;

public interface u_2 {
    kj.f_2 f(c0_2 serialization, kj.z access) throws java.security.GeneralSecurityException;
}
