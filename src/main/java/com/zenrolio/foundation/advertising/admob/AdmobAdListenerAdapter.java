/*
 * Bridges AdMob AdListener callbacks on one AdView to BannerAdUnitListenerAdapterBase events. The
 * constructor installs an inner listener on the view, replacing any listener set earlier. That
 * listener turns clicks, load failures, loads and openings into onAdClicked, onAdFailure,
 * onReceivedAd and onAdExpanded. On each load it also records the mediated adapter name with a
 * received status.
 */
package com.zenrolio.foundation.advertising.admob;

import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.BannerAdUnitListenerAdapterBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import app.events.NamedEvent;

import runtime.RuntimeEnvironment;

public class AdmobAdListenerAdapter extends BannerAdUnitListenerAdapterBase {

    private final AdView adView;

    private class AdmobAdListenerInner extends AdListener {

        @Override
        public void onAdClicked() {
            // Each click is also logged as a named event through the runtime logger before the
            // base handler runs.
            RuntimeEnvironment.getInstance().getLogger().logEvent(new NamedEvent("AdMob.onAdClicked"));
            AdmobAdListenerAdapter.this.onAdClicked();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            String reason = "Error: " + adError.getMessage();
            AdmobAdListenerAdapter.this.onAdFailure(reason);
        }

        @Override
        public void onAdLoaded() {
            ResponseInfo responseInfo = adView.getResponseInfo();
            // Default name when the response or its adapter class is null; otherwise the text
            // after the last dot is kept, e.g. "x.y.ZAdapter" becomes "ZAdapter".
            String admobMediation = "AdMobAdapter";

            if (responseInfo != null && responseInfo.getMediationAdapterClassName() != null) {
                admobMediation = responseInfo.getMediationAdapterClassName();
                if (admobMediation.indexOf('.') != -1) {
                    admobMediation = admobMediation.substring(admobMediation.lastIndexOf('.') + 1);
                }

                // An adapter reported as "all_ads" is tracked as the Huawei adapter
                if("all_ads".equals(admobMediation)){
                    admobMediation = "HuaweiAdapter";
                }
            }

            setMediatedProviderStatus(AdMobBannerAdUnitConfiguration.class, admobMediation, AdStatus.received());
            AdmobAdListenerAdapter.this.onReceivedAd();
        }

        @Override
        public void onAdOpened() {
            ResponseInfo responseInfo = adView.getResponseInfo();
            // Passes the full adapter class name, unlike onAdLoaded, which shortens it; passes
            // null when the view has no response info.
            AdmobAdListenerAdapter.this.onAdExpanded(responseInfo == null ? null : responseInfo.getMediationAdapterClassName());
        }
    }

    public AdmobAdListenerAdapter(AdView adView) {
        this.adView = adView;
        this.adView.setAdListener(new AdmobAdListenerInner());
    }
}
