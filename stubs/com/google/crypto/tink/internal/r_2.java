// Stand-in for a shrunk Tink serialization-function interface (internal.r_2) that tink-android does not have.
package com.google.crypto.tink.internal;

public interface r_2 {
}
