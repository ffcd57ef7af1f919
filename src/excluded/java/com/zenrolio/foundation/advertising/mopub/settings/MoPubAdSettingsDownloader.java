/*
 * Fetches ad settings by loading a MoPub banner for a dedicated configuration ad unit. The
 * banner's custom event, MopubAdSettingsAdapter, finds this downloader in the local extras and
 * hands it the settings JSON to save. downloadLatest builds a throwaway MoPubWrapper on the UI
 * thread and destroys it once the banner loads or fails. parseAdSettings turns JSON into
 * AdSettings with the base-class parser. A static factory creates the downloader from a service
 * locator and the container's ad configuration.
 */
package com.zenrolio.foundation.advertising.mopub.settings;

import android.app.Activity;

import callbacks.ActionCallback;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.MoPubWrapper;
import com.zenrolio.foundation.advertising.settings.AdSettings;
import com.zenrolio.foundation.advertising.settings.BaseAdSettingsDownloader;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdSettingsDownloader;
import com.zenrolio.foundation.android.h.i;
import com.zenrolio.foundation.b.c_2;
import com.zenrolio.foundation.c.b_2;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

public class MoPubAdSettingsDownloader extends BaseAdSettingsDownloader {
    private static final f log = h.a("MoPubAdSettingsDownloader");
    private final String configAdUnitId;
    private final Activity activity;

    public MoPubAdSettingsDownloader(final Activity activity, final c_2 adStorage, final b_2 lightHttp, String configAdUnitId) {
        super(adStorage, lightHttp, log);
        this.configAdUnitId = configAdUnitId;
        this.activity = activity;
    }

    @Override
    protected void downloadLatest() {
        // MoPubWrapper is a view, so building and loading it are posted to the activity's UI
        // thread.
        activity.runOnUiThread(new ActionCallback() {
            public void Invoke() {
                log.a("Start download latest ad settings from Mopub");
                // The banner is never added to a layout here; it only serves to trigger the
                // settings custom event.
                final MoPubWrapper moPubWrapper = new MoPubWrapper(activity, configAdUnitId, new i(activity),
                        AdUnitConfiguration.ADSIZE_320x50);
                // A fresh map replaces the local extras and carries this downloader under
                // DOWNLOADER_KEY, which MopubAdSettingsAdapter reads back to save the settings
                // JSON.
                Map<String, Object> localExtras = new HashMap<String, Object>();
                localExtras.put(MopubAdSettingsAdapter.DOWNLOADER_KEY, MoPubAdSettingsDownloader.this);
                moPubWrapper.setLocalExtras(localExtras);
                // Both outcomes destroy the wrapper, so each download loads at most one banner and
                // then releases it. On success the JSON is already saved, because the adapter
                // saves it before it reports the banner as loaded.
                moPubWrapper.setBannerAdListener(new DefaultBannerAdListener() {
                    public void onBannerLoaded(MoPubView bannerView) {
                        log.a("Ad settings Mopub banner loaded successfully");
                        moPubWrapper.destroy();
                    }

                    public void onBannerFailed(MoPubView bannerView, MoPubErrorCode errorCode) {
                        log.a("Ad settings Mopub banner failed: " + errorCode);
                        moPubWrapper.destroy();
                    }
                });
                moPubWrapper.loadAd();
            }
        });
    }

    @Override
    protected AdSettings parseAdSettings(String jsonSettings) throws com.zenrolio.foundation.h.c_2 {
        // Parsing goes through the base class's parseJsonAdSettings with a new parser instance,
        // and parse failures surface as the declared exception.
        return parseJsonAdSettings(new com.zenrolio.foundation.android.d.a_2(), jsonSettings);
    }

    /**
     * The returned factory resolves the storage and HTTP services from the locator only when
     * Create is called. It reads the configuration ad unit id from the configuration registered in
     * container under adConfigurationClass.
     */
    public static com.zenrolio.foundation.n.b.a_2 createAdSettingsDownloaderFactory(
            final com.zenrolio.foundation.n.c_2 container, final Activity activity, final Class adConfigurationClass) {

        return new com.zenrolio.foundation.n.b.a_2() {
            public IAdSettingsDownloader Create(com.zenrolio.foundation.n.a.a_2 locator) {
                c_2 adStorage = (c_2) locator.c(c_2.class);
                b_2 lightHttp = (b_2) locator.c(b_2.class);
                IAdConfiguration adConfiguration =
                        (IAdConfiguration)container.e().c(adConfigurationClass);
                return new MoPubAdSettingsDownloader(activity, adStorage, lightHttp,
                        adConfiguration.getMoPubConfigurationAdUnitId());
            }
        };
    }
}
