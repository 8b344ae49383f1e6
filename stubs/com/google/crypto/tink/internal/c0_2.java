// Stand-in for a shrunk Tink proto key serialization (internal.c0_2) that tink-android does not have.
package com.google.crypto.tink.internal;

public final class c0_2 {
    public final String a;
    public final byte[] c;
    public final Object e;
    public final Integer f;

    public c0_2(String typeUrl, byte[] value, Object outputPrefix, Integer idRequirement) {
        a = typeUrl;
        c = value;
        e = outputPrefix;
        f = idRequirement;
    }
}
