/*
 * Persists in-house promotion state: a true flag for each promoted app, keyed by a fixed prefix
 * plus the app id value, and one flag for whether the upgrade banner was shown, all inside a key
 * scope chosen by the subclass. Missing keys read as false.
 */
package com.zenrolio.foundation.advertising.inhouse;

import preferences.PrefixedSettings;
import settings.SettingsStore;

import promotion.PromotionAppId;

public abstract class InHouseSettings {
    public static final String SETTINGS_UPGRADE_BANNER_WAS_SHOWN = "upgrade_banner_was_shown";

    public static final String SETTING_APP_WAS_PROMOTED_PREFIX = "app_promoted_";

    private final SettingsStore settings;

    public InHouseSettings(SettingsStore settings) {
        // getScopedSettingsPrefix is called from this constructor, before subclass fields are set,
        // so implementations must return a value that does not depend on instance state.
        this.settings = new PrefixedSettings(settings, getScopedSettingsPrefix());
    }

    public void clearAllAppWasPromoted() {
        // Removes one key per current enum constant; keys for ids no longer in the enum are left
        // in place.
        for (InHouseApp inHouseApp : InHouseApp.values()) {
            settings.remove(SETTING_APP_WAS_PROMOTED_PREFIX
                    + inHouseApp.crossPromotionApp.value);
        }
    }

    protected abstract String getScopedSettingsPrefix();

    public boolean getAppWasPromoted(final PromotionAppId promotionAppId) {
        return settings.getBoolean(SETTING_APP_WAS_PROMOTED_PREFIX
                + promotionAppId.value, false);
    }

    public boolean getUpgradeBannerWasShown() {
        return settings.getBoolean(SETTINGS_UPGRADE_BANNER_WAS_SHOWN, false);
    }

    public void setAppWasPromoted(final PromotionAppId promotionAppId) {
        // For an id value of "x" the stored key is "app_promoted_x" inside the scoped prefix.
        settings.putBoolean(SETTING_APP_WAS_PROMOTED_PREFIX
                + promotionAppId.value, true);
    }

    public void setUpgradeBannerWasShown(final boolean value) {
        settings.putBoolean(SETTINGS_UPGRADE_BANNER_WAS_SHOWN, value);
    }
}
