package com.zenrolio.foundation.advertising;

import callbacks.ActionCallback;

/**
 * Where ad units run their timed actions: on the UI thread.
 */
public interface IAdExecutionContext {
    /**
     * The delay is in milliseconds. cancelAction must be given the same callback instance.
     */
    void scheduleOnUiThread(ActionCallback action, int milliseconds);

    void cancelAction(ActionCallback action);
}
