package com.zenrolio.foundation.android;

import ads.DefaultAdManager;
import events.EventLogger;

/**
 * ExceptionHandler generates appropriate code name for the specified error.
 */
public interface ExceptionHandler {

    void addClassifier(ErrorClassifier classifier);

    void setReporter(DefaultAdManager reporter);

    void setLogger(EventLogger logger);

    /**
     * Called with the code of a classified error after it has been reported.
     */
    interface ErrorCallback {
        void onError(String errorCode);
    }
}
