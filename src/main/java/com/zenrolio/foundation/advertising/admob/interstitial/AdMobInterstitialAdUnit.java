/*
 * Loads and shows one AdMob interstitial for a single ad unit id and tracks which mediated network
 * served it. internalLoadAd requests an ad with the request built by the mediation helper. The
 * load callback stores the ad, works out a readable network name and notifies the base unit.
 * internalShowAd then shows that stored ad with a callback that forwards click, dismiss, show and
 * failure events. The helper subclass built in the constructor sends custom-event status updates
 * back into this unit and remembers the last network that received an ad, which the name lookup
 * uses as a fallback.
 */
package com.zenrolio.foundation.advertising.admob.interstitial;

import android.app.Activity;
import android.content.Context;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.AdmobMediationHelper;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.LoggingAdStatusListener;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit;
import com.zenrolio.foundation.android.debug.DebugMenu;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.events.NamedEvent;
import runtime.RuntimeEnvironment;

import logging.Logger;
import logging.LoggerFactory;

import bidding.InterstitialBidCoordinator;

import utils.StringUtils;

public class AdMobInterstitialAdUnit extends InterstitialAdUnit {
    private static final String AD_MOB_NAME = "AdMob";
    private static final String NOT_SET = "Not set";
    private static final Logger log = LoggerFactory.getLogger("AdMobInterstitialAdUnit");
    private final AdmobMediationHelper<InterstitialBidCoordinator> admobMediationHelper;
    /**
     * The constructor rejects any Context that is not an Activity with a RuntimeException, since
     * load and show are given this Activity.
     */
    private final Activity context;
    private final String adUnitId;
    private final boolean isPoststitial;
    private InterstitialAd interstitialAd;

    // Use to get additional info about mediated network
    private String loadedMediatedAdName = NOT_SET;
    /**
     * Set by the helper's status callback when a custom event reports a received ad; used when the
     * adapter class name matches no known prefix.
     */
    private String lastLoadedCustomMediatedAdName = NOT_SET;

    public AdMobInterstitialAdUnit(Context context, IAdExecutionContext adExecutionContext, InterstitialBidCoordinator bidCoordinator, String mainAdUnitId, boolean isPoststitial) {
        super(log, adExecutionContext);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        } else {
            throw new RuntimeException("Interstitial must use Activity!");
        }
        String testAdUnitId = "ca-app-pub-3940256099942544/1033173712";

        // When test interstitials are enabled in the debug menu, the fixed test id replaces the
        // configured one.
        if (DebugMenu.isTestInterstitialAds()) {
            mainAdUnitId = testAdUnitId;
        }
        adUnitId = mainAdUnitId;
        this.isPoststitial = isPoststitial;

        admobMediationHelper = new AdmobMediationHelper<InterstitialBidCoordinator>(adExecutionContext, bidCoordinator) {
            @Override
            protected AdSize getMediatedAdSize() {
                // Interstitials have no banner size, so the helper reports AdSize.INVALID.
                return AdSize.INVALID;
            }

            @Override
            protected void setCurrentStatus(Class<? extends AdUnitConfiguration> adNetwork, String adCompanyName,
                    AdStatus status) {
                // An empty company name is replaced by the provider name of the network
                // configuration class.
                if (StringUtils.isNullOrEmpty(adCompanyName)) {
                    adCompanyName = AdUnitConfiguration.getProviderName(adNetwork);
                }
                if (status.getType() == AdStatus.Type.RECEIVED) {
                    lastLoadedCustomMediatedAdName = adCompanyName;
                }
                log.infoFormat("%s (%s) - %s", AdMobInterstitialAdUnit.this.getName(), adCompanyName, status.toString());
                AdMobInterstitialAdUnit.this.onStatusUpdate(adCompanyName, status);
                AdMobInterstitialAdUnit.this.updateHeartbeat();
            }
        };
    }

    /**
     * Example: "com.google.ads.mediation.foo.FooAdapter" becomes "FooAdapter native". A second
     * known adapter prefix maps to a fixed name, and any other class yields the last custom
     * network seen, or the class name itself if none was recorded.
     */
    private String convertAdapterTypeToName(String mediatedAdapterClassName) {
        if (mediatedAdapterClassName.startsWith("com.google.ads.mediation.")) {
            return createNativeAdapterName(mediatedAdapterClassName);
        }
        if (mediatedAdapterClassName.startsWith("com.hmscl.huawei.ads.mediation_adapter_admob")) {
            return "HuaweiAdapter";
        }
        return !NOT_SET.equals(lastLoadedCustomMediatedAdName) ? lastLoadedCustomMediatedAdName : mediatedAdapterClassName;
    }

    public static String createNativeAdapterName(String mediatedAdapterClassName) {
        // Splits on literal dots; a name without dots is returned whole with the suffix.
        String[] adapterName = mediatedAdapterClassName.split("\\.");
        return adapterName[adapterName.length - 1] + " native";
    }

    @Override
    public void destroyAd() {
        // Dropping the reference is enough to make isAdLoaded false.
        interstitialAd = null;
    }

    @Override
    public String getMediatedAdName() {
        return loadedMediatedAdName;
    }

    @Override
    public String getName() {
        return "AdMobInterstitial, " + adUnitId;
    }

    @Override
    protected void internalLoadAd() {
        InterstitialAd.load(context, adUnitId, admobMediationHelper.getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Every load error is reported as no fill, whatever its code.
                super.onAdFailedToLoad(loadAdError);
                notifyFailed(AdError.NO_FILL);
                LoggingAdStatusListener.logInterstitialProviderEvent(AdStatus.Type.FAILED, isPoststitial, AD_MOB_NAME);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                AdMobInterstitialAdUnit.this.interstitialAd = interstitialAd;
                String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                // Without an adapter class name the ad is credited to AdMob.
                loadedMediatedAdName = adapterClassName != null ? convertAdapterTypeToName(adapterClassName) : AD_MOB_NAME;
                log.infoFormat("%s - loaded ad for %s (%08X)", getName(), getMediatedAdName(), hashCode());
                notifyLoaded();
                ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                // A separate name is used for event logging: the last dotted part of the adapter
                // class, so "com.x.BarAdapter" gives "BarAdapter". "all_ads" maps to a fixed name,
                // and "AdMobAdapter" is used when no adapter class is reported.
                String usedAdvertiserName = "AdMobAdapter"; // used fallback value
                if (responseInfo.getMediationAdapterClassName() != null) {
                    usedAdvertiserName = responseInfo.getMediationAdapterClassName();
                    if (usedAdvertiserName.indexOf('.') != -1) {
                        usedAdvertiserName = usedAdvertiserName.substring(usedAdvertiserName.lastIndexOf('.') + 1);
                    }

                    if ("all_ads".equals(usedAdvertiserName)) {
                        usedAdvertiserName = "HuaweiAdapter";
                    }
                }
                LoggingAdStatusListener.logInterstitialProviderEvent(AdStatus.Type.RECEIVED, isPoststitial, usedAdvertiserName);
            }
        });
        // The requesting event is logged once load has been called.
        LoggingAdStatusListener.logInterstitialProviderEvent(AdStatus.Type.REQUESTING, isPoststitial, AD_MOB_NAME);
    }

    @Override
    protected void internalShowAd() {
        // Must only run after a successful load, because interstitialAd is dereferenced here; the
        // callback is set before show so it is in place when the show events fire.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                RuntimeEnvironment.getInstance().getLogger().logEvent(new NamedEvent("AdMobInterstitial.onAdClicked"));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                notifyDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                notifyFailed(AdError.INTERNAL_ERROR);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                notifyDisplayed();
            }
        });
        interstitialAd.show(context);
    }

    @Override
    public boolean isAdLoaded() {
        return interstitialAd != null;
    }
}
