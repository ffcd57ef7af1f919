package executors;

import java.util.concurrent.Executor;

/**
 * Executor that runs every task directly on the calling thread.
 */
final class DirectExecutor implements Executor {

    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable command) {
        // No thread handoff: anything thrown by command reaches the caller of execute.
        command.run();
    }

    private DirectExecutor() {}
}
