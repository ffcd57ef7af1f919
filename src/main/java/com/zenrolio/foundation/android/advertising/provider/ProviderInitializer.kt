package com.zenrolio.foundation.android.advertising.provider

import android.app.Activity

/**
 * Initializes an ad network provider.
 */
public interface ProviderInitializer {
    /**
     * Called with an Activity instance to perform provider initialization.
     */
    public suspend fun initialize(activity: Activity)
}
