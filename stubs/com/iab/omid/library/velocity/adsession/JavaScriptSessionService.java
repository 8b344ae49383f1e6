// Stand-in for a shrunk library internal (OM SDK JavaScript session service) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package com.iab.omid.library.velocity.adsession;

public class JavaScriptSessionService {
    public interface TearDownHandler {
        void onTearDown(boolean isSystemError);
    }
}
