package interstitialads;

import android.app.Activity;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit;

import bidding.InterstitialBidCoordinator;

/**
 * An interstitial placement: its ad unit id and whether it shows after the content it follows;
 * a network's configuration makes the unit.
 */
public abstract class InterstitialAdConfiguration {
    protected final String adUnitId;
    protected final boolean isPoststitial;

    protected InterstitialAdConfiguration(String adUnitId, boolean isPoststitial) {
        this.adUnitId = adUnitId;
        this.isPoststitial = isPoststitial;
    }

    /**
     * Each network's subclass builds its unit from adUnitId; the activity, execution context and
     * bid coordinator are passed through.
     */
    public abstract InterstitialAdUnit createAdUnit(Activity activity, IAdExecutionContext adExecutionContext,
            InterstitialBidCoordinator bidCoordinator);
}
