/*
 * Wraps one MoPubInterstitial so callers can load and show an interstitial with user-targeting
 * keywords and optional bid configuration. The constructor installs a single listener that passes
 * each interstitial event to two slots: an external listener set through setListener, and an
 * internal one that load rebuilds on every call. load applies the keywords, lets each interstitial
 * bid helper from the BidCoordinator adjust the interstitial, then starts the request. The
 * internal listener reports clicks to the helpers and logs bid loaded or failed events only when a
 * helper was applied. The intended order is load, then show, then destroy.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android.advertising.integration.bidding.BidConfigurationHelper;
import com.zenrolio.foundation.android.advertising.integration.bidding.BidCoordinator;
import com.zenrolio.foundation.android.advertising.integration.bidding.BidEvents;
import com.zenrolio.foundation.android.advertising.mediation.MediatedAdHelperFactory;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import lib.shared.core.platform.Platform;

import java.util.Collection;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class MoPubInterstitialAdWrapper {

	/**
	 * Provider name put on the bid loaded and bid failed usage events.
	 */
	private static final String PROVIDER_NAME = "MoPub_interstitial";
	
	/**
	 * Set by setListener and called before the internal listener for each event; while null,
	 * events skip it.
	 */
	private MoPubInterstitial.InterstitialAdListener externalBannerAdListener;
	/**
	 * Null until the first load, so events before then reach only the external listener; each load
	 * replaces it so its callbacks use that call's helper collection.
	 */
	private MoPubInterstitial.InterstitialAdListener internalBannerAdListener;

	private MoPubInterstitial moPubInterstitial;

	private final BidCoordinator bidCoordinator;
	private final String userTargetingKeywords;
	/**
	 * True when the latest load applied at least one interstitial bid helper. The internal
	 * listener reads this field when the ad loads or fails, so a newer load also changes the
	 * answer for events still pending from an earlier request.
	 */
	private boolean withBid;

	public MoPubInterstitialAdWrapper(Activity context, BidCoordinator bidCoordinator, String adUnitId, IUserTargetingInformation userTargetingInformation) {

		this.bidCoordinator = bidCoordinator;
		
		moPubInterstitial = new MoPubInterstitial(context, adUnitId);

		// Computed once and kept final, so every load reapplies the same keywords; later changes
		// to the targeting information are not seen.
		userTargetingKeywords = MoPubAdWrapper.formatKeywords(userTargetingInformation);


		// forward every event to the external listener first, then to the internal one
		moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
				if (externalBannerAdListener != null) {
					externalBannerAdListener.onInterstitialClicked(interstitial);
				}
				if (internalBannerAdListener != null) {
					internalBannerAdListener.onInterstitialClicked(interstitial);
				}
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				if (externalBannerAdListener != null) {
					externalBannerAdListener.onInterstitialDismissed(interstitial);
				}
				if (internalBannerAdListener != null) {
					internalBannerAdListener.onInterstitialDismissed(interstitial);
				}
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				if (externalBannerAdListener != null) {
					externalBannerAdListener.onInterstitialFailed(interstitial, errorCode);
				}
				if (internalBannerAdListener != null) {
					internalBannerAdListener.onInterstitialFailed(interstitial, errorCode);
				}
			}

			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				if (externalBannerAdListener != null) {
					externalBannerAdListener.onInterstitialLoaded(interstitial);
				}
				if (internalBannerAdListener != null) {
					internalBannerAdListener.onInterstitialLoaded(interstitial);
				}
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				if (externalBannerAdListener != null) {
					externalBannerAdListener.onInterstitialShown(interstitial);
				}
				if (internalBannerAdListener != null) {
					internalBannerAdListener.onInterstitialShown(interstitial);
				}
			}
		});
	}

	public void destroy() {
		moPubInterstitial.destroy();
	}

	public String getSearchModifier() {
		// Combines whether the interstitial currently has a location with the stored keywords; the
		// combining rule lives in MoPubAdWrapper.
		return MoPubAdWrapper.getSearchModifier(moPubInterstitial.getLocation() != null, userTargetingKeywords);
	}

	public void load() {
		// Set before the helpers run, so helpers that read or rewrite keywords through their
		// adapter start from the targeting keywords.
		moPubInterstitial.setKeywords(userTargetingKeywords);
		final Collection<BidConfigurationHelper> bidConfigurationHelpers = bidCoordinator.getBidConfigurationHelpers();
		// Reset before the loop, so a load whose collection is empty or holds no interstitial
		// helper leaves bid logging off.
		withBid = false;
		for (BidConfigurationHelper configHelper : bidConfigurationHelpers) {
			// Only interstitial helpers configure the interstitial; other helper types are skipped
			// here but still receive handleClicked from the internal listener.
			if (configHelper instanceof MoPubInterstitialBidConfigurationHelper) {
				((MoPubInterstitialBidConfigurationHelper) configHelper).configureMoPubView(moPubInterstitial);
				withBid = true;
			}
		}

        // Assigned before the request starts so that events from this request go through it.
        internalBannerAdListener = new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                for (BidConfigurationHelper bidConfigurationHelper : bidConfigurationHelpers) {
                    bidConfigurationHelper.handleClicked();
                }
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // The bid failed event carries the MoPub error code's string form.
                if (withBid) {
                    Platform.getInstance().getUsageLogger().logEvent(BidEvents.createBidFailedEvent(PROVIDER_NAME, errorCode.toString()));
                }
            }

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                if (withBid) {
                    Platform.getInstance().getUsageLogger().logEvent(BidEvents.createBidLoadedEvent(PROVIDER_NAME));
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }
        };
        moPubInterstitial.load();
	}

	public void setListener(MoPubInterstitialAdListenerAdapter listener) {
		externalBannerAdListener = listener;
	}

	public void setMediatedAdHelperFactory(MediatedAdHelperFactory mediatedAdHelperFactory) {
		// Adds the factory under the "ad_helper" key while keeping any extras already present,
		// then hands the whole map back to the interstitial.
		Map<String, Object> localExtras = moPubInterstitial.getLocalExtras();
		localExtras.put("ad_helper", mediatedAdHelperFactory);
		moPubInterstitial.setLocalExtras(localExtras);
	}

	public void show() {
		moPubInterstitial.show();
	}
}
