package app.tasks;

/**
 * Unit of work whose run may throw any exception.
 */
public interface Task {
    void run() throws Exception;
}
