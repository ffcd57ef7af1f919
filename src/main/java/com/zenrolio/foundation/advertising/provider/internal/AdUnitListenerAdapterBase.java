package com.zenrolio.foundation.advertising.provider.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners that a provider's callbacks are passed on to.
 */
public abstract class AdUnitListenerAdapterBase<TListener extends IAdUnitListener> {
    /**
     * Kept in order of adding. Duplicates are allowed, and such a listener is then told twice.
     */
    protected final List<TListener> listeners = new ArrayList<>();

    public void addListener(TListener listener) {
        listeners.add(listener);
    }
}
