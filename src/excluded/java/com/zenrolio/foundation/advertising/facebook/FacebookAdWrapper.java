/*
 * Wraps a Facebook AdView together with its native size, a listener and a SizeConverter used for
 * dip-to-pixel conversion. Creating a wrapper first runs ensureInitialized, which applies the test
 * device ids once per process. The listener given to setAdListener is read only when loadAd builds
 * its config, so it must be set first. setAvailableSpace and setAvailableSpaceAuto set the view's
 * layout size from the native ad size and the space available.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.i.b.AdConstants;
import com.zenrolio.foundation.android.q.c.SizeConverter;
import com.zenrolio.foundation.android.q.c.ViewUtils;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import e.a.c.h.Size;

public class FacebookAdWrapper {

    /**
     * Set after the first ensureInitialized call, whether or not any test devices were added.
     */
    private static boolean initialized;

    public static void ensureInitialized() {
        // Only the test device ids are assigned here
        if (!initialized) {
            FacebookAdProvider.initTestDevices();
        }
        initialized = true;
    }

    public static FacebookAdWrapper create(Context context, String placementId, AdSize size) {
        FacebookAdWrapper.ensureInitialized();
        return new FacebookAdWrapper(context, placementId, size);
    }

    public static String formatFailureMessage(AdError error) {
        return error.getErrorMessage();
    }

    public static AdSize toNativeAdSize(FacebookBannerAdUnitConfiguration.AdSize size) {
        switch (size) {
            case Banner320x50:
                return AdSize.BANNER_320_50;
            case BannerHeight50:
                return AdSize.BANNER_HEIGHT_50;
            case BannerHeight90:
                return AdSize.BANNER_HEIGHT_90;
            case BannerInterstitial:
                return AdSize.INTERSTITIAL;
        }
        throw new UnsupportedOperationException();
    }

    private final AdSize adSize;
    private final com.facebook.ads.AdView adView;
    private AdListener adListener;
    private final SizeConverter sizer;

    private FacebookAdWrapper(Context context, String placementId, AdSize nativeAdSize) {
        this.adView = new com.facebook.ads.AdView(context, placementId, nativeAdSize);
        this.adSize = nativeAdSize;

        this.sizer = new SizeConverter(this.adView.getContext());
    }

    public void destroy() {
        adView.destroy();
    }

    public String getSearchModifier() {
        return AdConstants.SEARCH_MODIFIER;
    }

    public com.facebook.ads.AdView getView() {
        return this.adView;
    }

    public void loadAd() {
        adView.loadAd(adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    private void setAvailableSpacePixels(Size available) {
        // The height comes only from the native ad size, converted from dip to pixels;
        // available.height is not used.
        float adHeight = sizer.toPixels(adSize.getHeight());
        float adWidth = available.width;
        // A width of -1 means the ad takes the whole available width
        if (adSize.getWidth() != -1) {
            adWidth = sizer.toPixels(adSize.getWidth());
        }

        ViewUtils.setLayoutSize(adView, new Size(adWidth, adHeight));
    }

    public void setAvailableSpace(Size availableDip) {
        // Takes the available space in dip and converts it to pixels first.
        setAvailableSpacePixels(sizer.convert(availableDip));
    }

    public void setAvailableSpaceAuto() {
        // Uses the parent's measured size, which is zero until the parent has been measured.
        View container = (View) adView.getParent();
        if (container == null) {
            return;
        }
        setAvailableSpacePixels(new Size(container.getMeasuredWidth(), container.getMeasuredHeight()));
    }

}
