/*
 * Sells the subscription as an in-house banner. createView inflates a themed layout and sends taps
 * on the remove-ads button and the click container to the caller's listener. It also hides the
 * icon if the text wraps past two lines. onClick starts the UPGRADE purchase, and onShow only logs
 * a display. Null is passed as the base class settings and no settings are used here, so unlike
 * the other variants this one leaves the promotion flags untouched.
 */
package com.zenrolio.foundation.advertising.inhouse.variant;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zenrolio.foundation.advertising.inhouse.InHouseEvents;
import com.zenrolio.foundation.advertising.inhouse.R;

import runtime.RuntimeEnvironment;

import store.purchase.PurchaseManager;

import adconfig.InHouseAdConfiguration;

import zenvetec.bmi.calculator.utils.AppInitializer;

public class SubscriptionBanner extends InHouseAdVariant {
    private final InHouseAdConfiguration inHouseConfiguration;

    public SubscriptionBanner(final Activity activity, final InHouseAdConfiguration inHouseAdConfiguration) {
        super(activity, null);
        inHouseConfiguration = inHouseAdConfiguration;
    }

    /**
     * A nonzero style from the configuration takes precedence. A value of 0 counts as unset, so
     * InHouseSubscriptionBannerStyle applies.
     */
    private Context getContext() {
        if (inHouseConfiguration.getSubscriptionBannerStyle() != 0) {
            return new ContextThemeWrapper(activity, inHouseConfiguration.getSubscriptionBannerStyle());
        }
        return new ContextThemeWrapper(activity, R.style.InHouseSubscriptionBannerStyle);
    }

    @Override
    public View createView(final ViewGroup parentView, final View.OnClickListener clickListener) {
        // Inflating through the themed context makes the layout's theme attributes resolve from
        // the chosen style rather than the activity's theme.
        final View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.in_house_subscription_layout, parentView, false);

        rootView.findViewById(R.id.in_house_remove_ads_button).setOnClickListener(clickListener);
        rootView.findViewById(R.id.click_container).setOnClickListener(clickListener);

        // The text's line count is only known after layout, so the check waits for the first
        // global layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the check runs once. Later layouts neither
                // bring the icon back nor hide it again.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, text wrapping to 3 lines hides the icon, while text on 2 lines
                // keeps it.
                if (((TextView) rootView.findViewById(R.id.text)).getLineCount() > 2) {
                    rootView.findViewById(R.id.in_house_icon).setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick() {
        PurchaseManager.requireInstance().purchase(activity, AppInitializer.UPGRADE);
        RuntimeEnvironment.getInstance().getLogger().logEvent(InHouseEvents.createSubscribeClickEvent());
    }

    @Override
    public void onShow() {
        RuntimeEnvironment.getInstance().getLogger().logEvent(InHouseEvents.createSubscribeDisplayEvent());
    }
}
