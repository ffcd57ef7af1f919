package com.zenrolio.plugin;

import org.json.JSONObject;

/**
 * What AdsPlugin asks of the host: the banner slot's height and the screen's size, in pixels, and
 * showing or hiding the ads.
 */
public interface AdsPluginBridge {
    /**
     * The slot height the web content must leave free below it.
     */
    int getAdHeight();

    JSONObject getScreenSize();

    void showAds();

    void hideAds();
}
