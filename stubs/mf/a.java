// Stand-in for the Facebook SDK's shrunk ANR watcher (mf.a) that no artifact has.
package mf;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class a {
    public static final ScheduledExecutorService b = Executors.newSingleThreadScheduledExecutor();
    public static final Runnable d = () -> { };
}
