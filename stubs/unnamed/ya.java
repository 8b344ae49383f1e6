// Stand-in for a shrunk library internal (Camera2 internals: capture pipeline, sessions, focus controller) named in a branch of app/audio/MultiCallbackHandler.kt
// that no job reaches; only the members it calls.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class ya {
    public static class z {
        public static class f_2 {
            public ScheduledExecutorService c;
        }

        public static class d_2 {}
    }

    public static class b1 {
        public void close() {}

        public com.google.common.util.concurrent.ListenableFuture<Void> release() {
            return com.google.common.util.concurrent.Futures.immediateFuture(null);
        }
    }

    public static class g2 {}

    public static class q1 {
        public Executor b;
    }

    public static class a0 {
        public a0(z.d_2 task, Object completer) {}
    }

    public static class l1 implements Runnable {
        public l1(Object a, Object b, Object c, int kind) {}

        @Override
        public void run() {}
    }
}
