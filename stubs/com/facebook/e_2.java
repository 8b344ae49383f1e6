// Stand-in for a shrunk Facebook request callback (com.facebook.e_2) that facebook-core does not have.
package com.facebook;

public final class e_2 implements Runnable {
    public final Object target;
    public final int kind;

    public e_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Called when the request finished. */
    @Override
    public void run() {
    }
}
