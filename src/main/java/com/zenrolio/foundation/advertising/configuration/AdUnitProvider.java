package com.zenrolio.foundation.advertising.configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the network of an ad unit configuration and how long its ads must stay on screen.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AdUnitProvider {
    String name();

    /**
     * Defaults to zero, which sets no minimum time on screen.
     */
    int requiredDisplayTime() default 0;
}
