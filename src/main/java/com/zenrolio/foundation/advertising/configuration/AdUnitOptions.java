/*
 * Immutable settings that AdUnitConfiguration copies in its constructor: name, show rate, soft
 * timeout and optional fixed size. The shorter constructors fill in the defaults.
 */
package com.zenrolio.foundation.advertising.configuration;

import geometry.AdSizeF;

public class AdUnitOptions {
    /**
     * The null name makes configurations built with it report their provider name as their
     * settings name. Show rate is 1 and the timeout is 15 seconds.
     */
    public static final AdUnitOptions Default = new AdUnitOptions(null);

    private final float showRate;
    private final String name;
    private final int softTimeoutSeconds;
    private final AdSizeF fixedSizeDp;

    public AdUnitOptions(String name) {
        // Show rate 1 and the shared 15-second soft timeout, with no fixed size.
        this(name, 1f, AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS);
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds) {
        this(name, showRate, softTimeoutSeconds, null);
    }

    public AdUnitOptions(String name, float showRate, int softTimeoutSeconds, AdSizeF fixedSizeDp) {
        this.showRate = showRate;
        this.name = name;
        this.softTimeoutSeconds = softTimeoutSeconds;
        this.fixedSizeDp = fixedSizeDp;
    }

    public AdSizeF getFixedSizeDp() {
        return fixedSizeDp;
    }

    public String getName() {
        return name;
    }

    public float getShowRate() {
        return showRate;
    }

    public int getSoftTimeoutSeconds() {
        return softTimeoutSeconds;
    }
}
