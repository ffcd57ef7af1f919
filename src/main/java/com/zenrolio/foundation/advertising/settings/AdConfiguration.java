package com.zenrolio.foundation.advertising.settings;

/**
 * Base of a screen's ad configuration; the ad logger stays off unless a configuration turns it on.
 */
public abstract class AdConfiguration implements IAdConfiguration {
    /**
     * Override to return true for screens whose ad events should be logged.
     */
    @Override
    public boolean isAdLoggerEnabled() {
        return false;
    }
}
