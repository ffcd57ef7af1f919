package app.tasks;

/**
 * Contract for work polled at idle time, with a descriptive name.
 */
public interface IdleTask {
    boolean canRun();
    String getName();
}
