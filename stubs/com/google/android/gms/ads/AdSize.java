// Stand-in for Google Mobile Ads' AdSize. The anchored adaptive banner keeps the 320x50 shape for
// the width it is given, between 50 and 90 dp high and never above 15% of the screen's height.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        float screenHeightDp = context.getResources().getDisplayMetrics().heightPixels
                / context.getResources().getDisplayMetrics().density;
        int height = Math.max(50, Math.min(90, Math.round(width * 50f / 320f)));
        return new AdSize(width, Math.max(50, Math.min(height, Math.round(screenHeightDp * 0.15f))));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
