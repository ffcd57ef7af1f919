package app.tasks;

import functional.Callback;

/**
 * Runs a named task and reports its TaskResult through the callback.
 */
public interface TaskExecutor {
    TaskResult execute(Task task, Callback<TaskResult> callback, String name);
}
