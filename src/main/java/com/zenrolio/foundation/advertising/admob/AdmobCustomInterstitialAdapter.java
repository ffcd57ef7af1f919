/*
 * Serves AdMob interstitials through the CustomEventInterstitial mediation interface.
 * requestInterstitialAd reads the unit id from JSON server parameters and starts an asynchronous
 * InterstitialAd load. Only on success are the context, ad and listener stored; showInterstitial
 * later uses them to attach full-screen callbacks and show the ad. Failures reach the listener as
 * AdError values in ERROR_DOMAIN, with code 101 for bad parameters and 102 for any load failure.
 * onDestroy clears the stored context and ad.
 */
package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobCustomInterstitialAdapter implements CustomEventInterstitial {
    public static final String ERROR_DOMAIN = "com.zenrolio.foundation.advertising.admob";
    private static final int ERROR_INVALID_SERVER_PARAMETERS = 101;
    private static final int ERROR_NO_FILL = 102;
    private Context context;
    private CustomEventInterstitialListener customEventInterstitialListener;
    private InterstitialAd interstitialAd;

    private static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void onDestroy() {
        this.context = null;
        this.interstitialAd = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener interstitialAdListener, String serverParameters, MediationAdRequest mediationAdRequest, Bundle bundle) {
        // id stays null when serverParameters is null or is not valid JSON, and becomes "" when
        // the "id" key is absent; TextUtils.isEmpty treats both as empty, so all three cases fail
        // with code 101. For example, {"id":"abc"} yields abc.
        String id = null;
        if (serverParameters != null) {
            try {
                id = new JSONObject(serverParameters).optString("id", "");
            } catch (JSONException unused) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            interstitialAdListener.onAdFailedToLoad(new AdError(ERROR_INVALID_SERVER_PARAMETERS, "Id is null or empty", ERROR_DOMAIN));
            return;
        }
        // Fields are written only inside the success callback, so after a failed load any earlier
        // ad, context and listener stay in place.
        InterstitialAd.load(context, id, createAdRequest(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdmobCustomInterstitialAdapter.this.context = context;
                AdmobCustomInterstitialAdapter.this.interstitialAd = interstitialAd;
                AdmobCustomInterstitialAdapter.this.customEventInterstitialListener = interstitialAdListener;
                interstitialAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Every load error, whatever its code, is reported as 102 "No fill"; the SDK's own
                // error details are not passed on.
                interstitialAdListener.onAdFailedToLoad(new AdError(ERROR_NO_FILL, "No fill", ERROR_DOMAIN));
            }
        });
    }

    @Override
    public void showInterstitial() {
        // Showing needs an Activity. The context saved on load is checked, so with any other
        // context, or after onDestroy has set it to null, the call returns without showing.
        if (!(this.context instanceof Activity)) {
            return;
        }
        // Callbacks are set at show time and forward click, open and close to the listener saved
        // when the ad loaded.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                AdmobCustomInterstitialAdapter.this.customEventInterstitialListener.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdmobCustomInterstitialAdapter.this.customEventInterstitialListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdmobCustomInterstitialAdapter.this.customEventInterstitialListener.onAdOpened();
            }
        });
        interstitialAd.show((Activity) this.context);
    }
}
