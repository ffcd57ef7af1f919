package app.tasks;

/**
 * Creates the TaskRunner that hosts a given IdleTask.
 */
public interface TaskQueueFactory {
    TaskRunner createQueue(IdleTask idleTask);
}
