package com.zenrolio.foundation.advertising.admob;

import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Each AdMob request carries a mediation key as a keyword; a mediated network finds the helper
 * factory of the asking unit under that key.
 */
public final class AdMobAdMediator {
    private static final Map<String, IMediatedAdHelperFactory> factories = new HashMap<>();
    /**
     * Counts up from 1 for the life of the process, so every key made in one run is distinct.
     */
    private static int lastKey;

    private AdMobAdMediator() {
    }

    /**
     * All three methods lock the class, so making keys, registering and looking up never
     * interleave.
     */
    public static synchronized String createMediationKey() {
        return "zenrolio_mediation_" + (++lastKey);
    }

    public static synchronized void registerMediatedAdHelperFactory(String key, IMediatedAdHelperFactory factory) {
        factories.put(key, factory);
    }

    public static synchronized IMediatedAdHelperFactory getMediatedAdHelperFactory(String key) {
        // Returns null for a key that was never registered.
        return factories.get(key);
    }
}
