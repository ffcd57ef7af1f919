package com.zenrolio.foundation.advertising.inhouse;

import com.zenrolio.foundation.advertising.provider.BannerAdUnitListenerAdapterBase;

/**
 * Passes an in-house banner's events on to its ad unit's listeners.
 */
class InHouseAdListenerAdapter extends BannerAdUnitListenerAdapterBase {
}
