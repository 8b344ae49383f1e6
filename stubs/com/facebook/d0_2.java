// Stand-in for a shrunk Facebook batch task (com.facebook.d0_2) that facebook-core does not have.
package com.facebook;

import java.util.concurrent.Executor;

public final class d0_2 {
    private final e0_2 batch;

    public d0_2(e0_2 batch) {
        this.batch = batch;
    }

    /** Runs each request's callback on the executor; no request leaves this machine. */
    public d0_2 executeOnExecutor(Executor executor) {
        for (y request : batch.requests) executor.execute(request.callback);
        return this;
    }
}
