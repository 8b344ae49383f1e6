// Stand-in for a shrunk Tink serialization-function interface (internal.f_2) that tink-android does not have.
package com.google.crypto.tink.internal;

public interface f_2 {
}
