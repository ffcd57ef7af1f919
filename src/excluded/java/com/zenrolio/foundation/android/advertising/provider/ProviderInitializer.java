package com.zenrolio.foundation.android.advertising.provider;

import android.app.Activity;

import ka.Unit;
import oa.Continuation;

/**
 * Initializes an ad network provider.
 */
public interface ProviderInitializer {
    /**
     * Called with an Activity instance to perform provider initialization.
     */
    Object initialize(Activity activity, Continuation<? super Unit> continuation);
}
