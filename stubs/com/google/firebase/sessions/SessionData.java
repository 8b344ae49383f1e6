// Stand-in for a shrunk Firebase Sessions value class that the served firebase-sessions does not have. Only the lazy
// value ProviderFactory builds in a branch no job reaches is called.
package com.google.firebase.sessions;

public final class SessionData {
    public static Object a() {
        return new SessionData();
    }
}
