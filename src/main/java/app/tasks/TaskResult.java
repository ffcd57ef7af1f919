package app.tasks;

/**
 * Handle of an executed task, giving its name and an error that may be null.
 */
public interface TaskResult {
    Exception getError();
    String getName();
}
