/*
 * Factory for in-house ad units that keeps the activity and in-house configuration from
 * construction and builds each unit from them.
 */
package com.zenrolio.foundation.advertising.inhouse;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.InHouseAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

import adconfig.InHouseAdConfiguration;

public class InHouseAdUnitFactory implements IAdUnitFactory<InHouseAdUnitConfiguration> {
    private final Activity activity;
    private final InHouseAdConfiguration inHouseConfiguration;

    public InHouseAdUnitFactory(Activity activity, InHouseAdConfiguration inHouseConfiguration) {
        this.activity = activity;
        this.inHouseConfiguration = inHouseConfiguration;
    }

    @Override
    public IAdUnit create(InHouseAdUnitConfiguration configuration) {
        return InHouseAdUnit.create(activity, inHouseConfiguration);
    }
}
