/*
 * Hosts the Cordova web app inside a SystemWebView declared in the period_main layout, rather than
 * a view created in code. onCreate sets the layout, runs Cordova's init, which calls makeWebView
 * and createViews, then adjusts the layout and loads launchUrl. The exit dialog is turned off, and
 * the web view is detached from its container before destruction.
 */
package com.zenrolio.period.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zenvetec.bmi.calculator.R;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends WebViewActivity {
    private FrameLayout webViewContainer;
    private SystemWebView webView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.period_main);
        // init must run after setContentView, because makeWebView looks up views from
        // R.layout.period_main.
        super.init();

        // Load your application
        setupLayout();
        loadUrl(launchUrl);
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Called from init, so these lookups depend on setContentView having already run.
        webViewContainer = findViewById(R.id.webViewContainer);
        webView = webViewContainer.findViewById(R.id.cordovaWebView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        appView.getView().setId(100);
        // The background is changed only when the preference is present, and Color.BLACK is just
        // getInteger's fallback.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected void updateContentLayout() {
        super.updateContentLayout();

        // webView is assigned only once makeWebView has run, so this is skipped for calls made
        // before that.
        if (null != webView) {
            final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = getContentHeight();
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected boolean shouldShowExitDialog() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its container before the base class tears down Cordova.
        webViewContainer.removeAllViews();
        super.onDestroy();
    }
}
