// Stand-in for Google Mobile Ads' NativeAdView: a frame holding the app's views for the ad's
// parts; setting the ad fills the headline view with its headline and reports an impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {
    private View headlineView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    /**
     * The stand-in's ads carry no call to action, so no view holds one.
     */
    public View getCallToActionView() {
        return null;
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (headlineView instanceof TextView) {
            ((TextView) headlineView).setText(nativeAd.getHeadline());
        }
        // Counted at once here, where the SDK waits until the ad is on screen.
        nativeAd.recordImpression();
    }
}
