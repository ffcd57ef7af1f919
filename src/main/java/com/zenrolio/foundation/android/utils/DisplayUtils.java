/*
 * Divides pixels by the system display density and rounds, so at density 2.75, 1080 pixels give
 * 393 dp.
 */
package com.zenrolio.foundation.android.utils;

import android.content.res.Resources;

/**
 * Converts the screen's pixels to dp.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int widthToDp(int pixels) {
        return Math.round(pixels / Resources.getSystem().getDisplayMetrics().density);
    }
}
