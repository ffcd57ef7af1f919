/*
 * In-house banner settings whose keys sit under a static constant prefix, which the base
 * constructor reads before this subclass's own fields exist.
 */
package com.zenrolio.foundation.advertising.inhouse;

import settings.SettingsStore;

public class InHouseBannerSettings extends InHouseSettings {
    public static final String SETTINGS_PREFIX = "in-house";

    public InHouseBannerSettings(SettingsStore settings) {
        super(settings);
    }

    @Override
    protected String getScopedSettingsPrefix() {
        return SETTINGS_PREFIX;
    }
}
