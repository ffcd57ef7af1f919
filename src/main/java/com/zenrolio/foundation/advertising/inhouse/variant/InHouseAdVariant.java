package com.zenrolio.foundation.advertising.inhouse.variant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;

/**
 * One kind of in-house banner: it makes its view, and is told when it is shown and clicked.
 */
public abstract class InHouseAdVariant {
    protected final Activity activity;
    protected final InHouseSettings inHouseSettings;

    protected InHouseAdVariant(Activity activity, InHouseSettings inHouseSettings) {
        this.activity = activity;
        this.inHouseSettings = inHouseSettings;
    }

    /**
     * Builds the variant's view inside parentView. clickListener is handed in for the view's
     * clicks.
     */
    public abstract View createView(ViewGroup parentView, View.OnClickListener clickListener);

    public abstract void onClick();

    /**
     * Called when the banner is shown, apart from creating its view.
     */
    public abstract void onShow();
}
