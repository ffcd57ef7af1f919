package session;

/**
 * Counts the app's sessions; the debug menu shows the count and can add one.
 */
public interface SessionManager {
    /**
     * Adds one to the count that getSessionCount returns.
     */
    void incrementSessionCount();

    int getSessionCount();
}
