/*
 * Returns wall-clock time in milliseconds since the Unix epoch, which can jump when the system
 * time changes.
 */
package timing;

public final class Clock {
    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
