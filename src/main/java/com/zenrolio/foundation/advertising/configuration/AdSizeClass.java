package com.zenrolio.foundation.advertising.configuration;

/**
 * The kind of banner slot a screen has room for.
 */
public enum AdSizeClass {
    /**
     * Picked from the slot's size in dp by AdHelper.getAdSizeClass.
     */
    BANNER, LEADERBOARD
}
