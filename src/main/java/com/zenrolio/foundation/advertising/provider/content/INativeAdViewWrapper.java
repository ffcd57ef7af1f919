package com.zenrolio.foundation.advertising.provider.content;

import android.view.View;

/**
 * A native ad's view as the caller renders it, with the app's accent colour applied.
 */
public interface INativeAdViewWrapper {
    /**
     * color is a packed ARGB int, as Android views use.
     */
    void applyAccentColor(int color);

    View getAdView();
}
