package com.zenrolio.period.activity;

import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.plugin.AdsPlugin;
import com.zenrolio.plugin.AdsPluginBridge;
import com.zenrolio.plugin.NativeInteractionBridge;
import com.zenrolio.plugin.NativeInteractionPlugin;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

import java.util.Map;

/**
 * A Cordova screen whose content layout leaves a banner slot below it while ads are shown. It is
 * the host that the ads and native-interaction plug-ins call.
 */
public abstract class WebViewActivity extends CordovaActivity implements AdsPluginBridge, NativeInteractionBridge {
    private static final int BANNER_HEIGHT_DP = 50;

    /**
     * The root of the layout set as the content, taken by setupLayout.
     */
    protected View contentLayout;
    private boolean adsShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsPlugin.setBridge(this);
        NativeInteractionPlugin.setBridge(this);
    }

    /**
     * Takes the root of the layout set as the content and sizes it; runs after init.
     */
    protected void setupLayout() {
        contentLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        updateContentLayout();
    }

    /**
     * Called whenever the room for the content changes: when the layout is set up, and when ads
     * are shown or hidden. Subclasses size their views here.
     */
    protected void updateContentLayout() {
    }

    /**
     * The height left to the content: all of its container's, or, while ads are shown, the
     * container's less the banner slot.
     */
    protected int getContentHeight() {
        return adsShown ? ((View) contentLayout.getParent()).getHeight() - getAdHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean shouldShowExitDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (shouldShowExitDialog()) {
            openExitScreen("default");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getAdHeight() {
        return adsShown ? Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density) : 0;
    }

    @Override
    public JSONObject getScreenSize() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new JSONObject(Map.of("width", metrics.widthPixels, "height", metrics.heightPixels));
    }

    @Override
    public void showAds() {
        adsShown = true;
        updateContentLayout();
    }

    @Override
    public void hideAds() {
        adsShown = false;
        updateContentLayout();
    }

    @Override
    public void reportError(Throwable error) {
        AndroidApplication.getLogger().logException(error);
    }

    /**
     * Ends the method tracing that the application starts when it has tracing enabled.
     */
    @Override
    public void endPerformanceTracing() {
        if (AndroidApplication.getInstance().isTracingEnabled()) {
            Debug.stopMethodTracing();
        }
    }

    /**
     * No consent manager is in this build, so there are no privacy options to show.
     */
    @Override
    public void showPrivacyDialog() {
    }

    @Override
    public boolean shouldShowPrivacyMenu() {
        return false;
    }

    @Override
    public void openExitScreen(String note) {
        ExitActivity.launch(this, note);
    }
}
