/*
 * Reasons a content ad can fail, each with a readable message that dispatchers pass on to show
 * listeners and diagnostics.
 */
package com.zenrolio.foundation.advertising.provider.content;

public enum AdError {
    NO_FILL("No fill"),
    INTERNAL_ERROR("Internal error"),
    DISPLAY_TIMEOUT("Display timeout");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
