/*
 * Owns one AdMob AdView, set up with a unit id and size at construction, and forwards load, pause,
 * resume and destroy calls to it. Callers either load with a default request or pass one they
 * built, for example from createAdRequestBuilder.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.android.debug.DebugMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobAdWrapper {

    private final AdView adView;

    public AdMobAdWrapper(Context context, String adUnitId, AdSize adSize) {
        adView = new AdView(context);
        // When DebugMenu.isTestBannerAds() returns true, the fixed id below replaces the
        // configured adUnitId; the flag is read only once, here.
        adView.setAdUnitId(DebugMenu.isTestBannerAds() ? "ca-app-pub-3940256099942544/6300978111" : adUnitId);
        adView.setAdSize(adSize);
    }

    public static AdRequest.Builder createAdRequestBuilder() {
        return new AdRequest.Builder();
    }

    public void destroy() {
        adView.destroy();
    }

    public AdView getView() {
        return adView;
    }

    public void loadAd() {
        loadAd(createAdRequestBuilder().build());
    }

    public void loadAd(AdRequest adRequest) {
        adView.loadAd(adRequest);
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

}
