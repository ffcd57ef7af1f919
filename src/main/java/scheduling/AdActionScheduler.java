/*
 * Schedules ad callbacks to run now or after a delay in milliseconds, and cancels them.
 */
package scheduling;

import callbacks.ActionCallback;

public interface AdActionScheduler {
    void post(ActionCallback action);

    void cancelAction(ActionCallback action);

    void invokeDelayed(ActionCallback action, int milliseconds);
}
