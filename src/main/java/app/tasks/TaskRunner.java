package app.tasks;

/**
 * What a TaskQueueFactory makes: it runs an IdleTask whenever the thread has nothing else to do.
 */
public interface TaskRunner {
}
