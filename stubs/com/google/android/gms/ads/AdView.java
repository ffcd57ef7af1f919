// Stand-in for Google Mobile Ads' AdView (no ad server here): a load with a unit id and a size
// gets an ad for that unit id at once, shown as a plain banner naming it; without either the
// load fails. A tap on the ad reports it clicked and opened; a destroyed view drops its ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private AdRequest lastRequest;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    /**
     * This can be set again here; the real AdView throws IllegalStateException on a second call.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(adUnitId == null || adUnitId.isEmpty()
                        ? "Missing ad unit id" : "Missing ad size"));
            }
            return;
        }
        removeAllViews();
        TextView creative = new TextView(getContext());
        creative.setText("Ad · " + adUnitId);
        creative.setGravity(Gravity.CENTER);
        creative.setTextColor(Color.BLACK);
        creative.setBackgroundColor(Color.rgb(255, 224, 130));
        float density = getResources().getDisplayMetrics().density;
        creative.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
        addView(creative, new LayoutParams(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density), Gravity.CENTER));
        responseInfo = new ResponseInfo();
        // Reported at once during loadAd; the real view reports only after a network load.
        if (adListener != null) {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        removeAllViews();
        responseInfo = null;
        adListener = null;
    }
}
