/*
 * A MoPub custom event banner that only carries settings. When MoPub loads it, it takes the JSON
 * under the "config" server extra, saves it through the downloader found in the local extras, and
 * reports a blank view as the loaded banner.
 */
package com.zenrolio.foundation.advertising.mopub.settings;

import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.mopub.mobileads.CustomEventBanner;

import java.util.Map;

public class MopubAdSettingsAdapter extends CustomEventBanner {
    public static final String DOWNLOADER_KEY = "downloader";
    public static final String CONFIG_KEY = "config";
    private static final f log = h.a("MopubAdSettingsAdapter");

    @Override
    protected void onInvalidate() {
    }

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener bannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a config entry it logs and returns without calling the banner listener, so MoPub
        // gets neither a loaded nor a failed report.
        if (!serverExtras.containsKey(CONFIG_KEY)) {
            log.d("Settings json does not include 'config' key.");
            return;
        }

        String jsonString = serverExtras.get(CONFIG_KEY);
        // The cast expects the local extras map that MoPubAdSettingsDownloader.downloadLatest sets
        // on the wrapper.
        MoPubAdSettingsDownloader downloader = (MoPubAdSettingsDownloader)localExtras.get(DOWNLOADER_KEY);
        downloader.saveJsonSettings(jsonString);
        bannerListener.onBannerLoaded(new View(context));
    }
}
