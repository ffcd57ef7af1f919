package app.tasks;

/**
 * Runs tasks one by one while the main thread is idle.
 */
public interface TaskQueue {
}
