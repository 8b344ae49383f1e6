// Stand-in for a shrunk library internal (Remote Config / CameraX timeout resolver) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package com.google.firebase.remoteconfig.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import java.util.concurrent.ScheduledExecutorService;

public final class c_2 implements CallbackToFutureAdapter.Resolver<Object> {
    public c_2(Object completer, ScheduledExecutorService scheduler, long timeoutMillis, int kind) {}

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        return null;
    }
}
