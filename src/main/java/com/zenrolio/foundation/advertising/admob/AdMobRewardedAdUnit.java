/*
 * Loads and shows an AdMob rewarded ad as a ContentAdUnit. internalLoadAd starts an asynchronous
 * load and reports a requesting status. On success the callback stores the ad, reports received
 * and notifies loaded; on failure it reports failed and signals no fill. internalShowAd attaches
 * full-screen callbacks that map shown, dismissed and show-failure events to the base class's
 * notify methods. The stored ad is the unit's only mutable state: isAdLoaded tests it and
 * destroyAd clears it.
 */
package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;

import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnit;
import com.zenrolio.foundation.android.debug.DebugMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import logging.LoggerFactory;

public class AdMobRewardedAdUnit extends ContentAdUnit {
	private final Activity activity;
	private final String adUnitId;
	private RewardedAd rewardedAd;


	public AdMobRewardedAdUnit(Activity activity, String adUnitId) {
		super(LoggerFactory.getLogger("AdMobRewardedVideoAdUnit"));
		this.activity = activity;

		// The test flag is read once at construction, so changing it later does not affect an
		// existing unit.
		this.adUnitId = DebugMenu.isTestRewardedAds() ? "ca-app-pub-3940256099942544/5224354917" : adUnitId;
	}

	@Override
	public void destroyAd() {
		// Only drops the reference; isAdLoaded then returns false and getMediatedAdName falls back
		// to its default.
		rewardedAd = null;
	}

	@Override
	public String getName() {
		return "AdMobRewardedAdUnit";
	}

	@Override
	public String getMediatedAdName() {
		// Falls back to this name without a loaded ad or an adapter class; otherwise it keeps the
		// text after the last dot, e.g. "a.b.FooAdapter" gives "FooAdapter".
		String admobMediation = "AdMobAdapter";

		if (rewardedAd == null)
			return admobMediation;

		ResponseInfo responseInfo = rewardedAd.getResponseInfo();
		if (responseInfo.getMediationAdapterClassName() != null) {
			admobMediation = responseInfo.getMediationAdapterClassName();
			if(admobMediation.indexOf('.') != -1)
				admobMediation = admobMediation.substring(admobMediation.lastIndexOf('.') + 1);
		}

		return admobMediation;
	}

	@Override
	protected void internalLoadAd() {
		final AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(RewardedAd ad) {
				super.onAdLoaded(ad);

				AdMobRewardedAdUnit.this.rewardedAd = ad;
				AdMobRewardedAdUnit.this.onStatusUpdate(getMediatedAdName(), AdStatus.received());
				AdMobRewardedAdUnit.this.notifyLoaded();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				super.onAdFailedToLoad(adError);

				AdMobRewardedAdUnit.this.onStatusUpdate(getMediatedAdName(), AdStatus.failed());
				AdMobRewardedAdUnit.this.notifyFailed(AdError.NO_FILL);
			}
		});

		// Sent after the load call returns. rewardedAd is not cleared before a reload, so the name
		// here is still that of a previously stored ad, if any.
		onStatusUpdate(getMediatedAdName(), AdStatus.requesting());
	}

	@Override
	protected void internalShowAd() {
		// Expects a prior successful load to have set rewardedAd, which isAdLoaded reports. On a
		// show failure only notifyFailed is raised, with no status update.
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				super.onAdDismissedFullScreenContent();

				AdMobRewardedAdUnit.this.onStatusUpdate(getMediatedAdName(), AdStatus.dismissing());
				AdMobRewardedAdUnit.this.notifyDismissed();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
				super.onAdFailedToShowFullScreenContent(adError);

				AdMobRewardedAdUnit.this.notifyFailed(AdError.INTERNAL_ERROR);
			}

			@Override
			public void onAdShowedFullScreenContent() {
				super.onAdShowedFullScreenContent();

				AdMobRewardedAdUnit.this.onStatusUpdate(getMediatedAdName(), AdStatus.showing());
				AdMobRewardedAdUnit.this.notifyDisplayed();
			}
		});
		// Each reward callback triggers notifyUserEarnedReward; the reward item's type and amount
		// are not passed on.
		rewardedAd.show(activity, rewardItem -> AdMobRewardedAdUnit.this.notifyUserEarnedReward());
	}

	@Override
	public boolean isAdLoaded() {
		return rewardedAd != null;
	}
}
