package com.zenrolio.foundation.android;

/**
 * ErrorClassifier knows how to assign code name to the known error.
 */
public interface ErrorClassifier {
    /**
     * Classifies error using known classifiers.
     * If error is not known, null is returned.
     */
    String classify(Throwable exception);
}
