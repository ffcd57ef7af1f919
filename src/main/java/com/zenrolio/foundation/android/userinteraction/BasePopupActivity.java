package com.zenrolio.foundation.android.userinteraction;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A popup screen whose parts share the height by weights that differ in portrait and landscape.
 */
public abstract class BasePopupActivity extends Activity implements View.OnClickListener {
    protected LinearLayout popupContent;

    protected abstract void updateLayoutParams();

    /**
     * The exit animation, or -1 for the default one.
     */
    protected int getFinishAnimation() {
        return -1;
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected LinearLayout.LayoutParams createWeightLayoutParams(int weightResId) {
        // A height of 0 lets the weight alone share out the height. The weight comes from an
        // integer resource, so it can differ between portrait and landscape.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
            getResources().getInteger(weightResId));
    }

    /**
     * Sets this activity as click listener of the clickable views; the other views need none.
     */
    protected void initViews(int[] clickableIds, int[] otherIds) {
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void onContentLaidOut() {
        updateLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is called only when the activity handles the change itself and is not recreated, so
        // the weights for the new orientation are applied here.
        updateLayoutParams();
    }

    @Override
    public void finish() {
        super.finish();
        if (getFinishAnimation() != -1) {
            // overridePendingTransition must come right after finish() to affect this exit. The 0
            // gives the screen beneath no enter animation.
            overridePendingTransition(0, getFinishAnimation());
        }
    }
}
