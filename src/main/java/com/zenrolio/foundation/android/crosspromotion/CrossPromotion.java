/*
 * Pairs titles with package names by index: position i shows titles[i] and opens the store page of
 * packages[i].
 */
package com.zenrolio.foundation.android.crosspromotion;

import android.app.Activity;

import com.zenrolio.foundation.android.market.GooglePlayAppStore.GooglePlayStoreIntent;

/**
 * Other apps offered on the info screen, each opening its store page.
 */
public class CrossPromotion {
    private final Activity activity;
    private final String[] titles;
    /**
     * Must be at least as long as titles, because getCount reads only titles while open indexes
     * packages with the same position.
     */
    private final String[] packages;

    public CrossPromotion(Activity activity, String[] titles, String[] packages) {
        this.activity = activity;
        this.titles = titles;
        this.packages = packages;
    }

    public int getCount() {
        return titles.length;
    }

    public String getTitle(int position) {
        return titles[position];
    }

    public void open(int position) {
        // Starts the store intent for that package, passing the two fixed strings info_screen and
        // cross_promotion.
        activity.startActivity(new GooglePlayStoreIntent(activity, packages[position], "info_screen", "cross_promotion"));
    }
}
