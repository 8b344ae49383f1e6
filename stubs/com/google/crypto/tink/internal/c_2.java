// Stand-in for a shrunk Tink serialization-function interface (internal.c_2) that tink-android does not have.
package com.google.crypto.tink.internal;

public interface c_2 {
}
