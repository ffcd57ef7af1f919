package com.zenrolio.foundation.android;

import android.content.Intent;

/**
 * Filters are asked in order of registration. A true result lets the intent start, and an
 * exception counts as false.
 */
public interface IntentFilter {

    /**
     * Returns true if intent is allowed
     */
    boolean shouldAllow(Intent intent);
}
