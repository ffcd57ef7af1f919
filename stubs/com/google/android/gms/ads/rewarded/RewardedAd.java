// Stand-in for Google Mobile Ads' RewardedAd (no ad server here): a load with a unit id gets an
// ad for that id at once; showing it reports it shown, the user watching it to the end and
// earning its reward, then dismissed. A second show fails, as a shown ad is used up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public final class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad(new LoadAdError("Missing ad unit id"));
        } else {
            loadCallback.onAdLoaded(new RewardedAd(adUnitId));
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad was already shown"));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        // The reward always comes here, where the SDK grants it only after the user watches
        // enough.
        rewardListener.onUserEarnedReward(new RewardItem("Reward", 1));
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
