// Stand-in for the Play services tasks' immediate executor (runs a continuation on the calling thread).
package executors;

import java.util.concurrent.Executor;

public enum ImmediateExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
