/*
 * Builds the whole screen in the constructor from the app info and a Config, adding views in a
 * fixed vertical order. Afterwards the owner only wires the upgrade button and toggles it with
 * setUpgraded. A Config cannot change once built and is made only through its Builder. The
 * Builder's fields start as null or 0 until set.
 */
package com.zenrolio.foundation.android.mmappsinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.foundation.android.crosspromotion.CrossPromotion;
import com.zenrolio.foundation.platform.AppInfo;

/**
 * The info screen's cards, top to bottom: app name and version, the how-to, the upgrade button
 * while not upgraded, the promoted apps and the libraries used.
 */
public class InfoScreenView extends LinearLayout {
    /**
     * Kept as a field because the two setters change it after construction; it stays visible until
     * setUpgraded(true) hides it.
     */
    private final Button upgradeButton;

    public InfoScreenView(Context context, AppInfo appInfo, Config config) {
        super(context);
        setOrientation(VERTICAL);

        addCard(appInfo.getName() + " " + appInfo.getVersion(), config.cardStyle);
        // Inflated with this view as parent so its layout params apply, but with attachToRoot
        // false, so addView attaches it; config.howToLayout must be a valid layout id.
        addView(LayoutInflater.from(context).inflate(config.howToLayout, this, false));

        upgradeButton = new Button(context);
        upgradeButton.setText(R.string.upgrade);
        addView(upgradeButton);

        final CrossPromotion promotion = config.crossPromotion;
        // The null check in the loop condition lets a Config without cross promotion skip the
        // buttons entirely.
        for (int i = 0; promotion != null && i < promotion.getCount(); i++) {
            // An anonymous class can capture only effectively final locals, so each button gets
            // its own copy of the index instead of the changing i.
            final int position = i;
            final Button button = new Button(context);
            button.setText(promotion.getTitle(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    promotion.open(position);
                }
            });
            addView(button);
        }

        addCard(config.librariesText, config.cardStyle);
    }

    private void addCard(String text, int style) {
        // The four-argument TextView constructor, available from API 21, applies the style id as
        // the default style resource.
        final TextView card = new TextView(getContext(), null, 0, style);
        card.setText(text);
        addView(card);
    }

    public void setOnUpgradeClickListener(OnClickListener listener) {
        upgradeButton.setOnClickListener(listener);
    }

    public void setUpgraded(boolean upgraded) {
        // GONE rather than INVISIBLE, so the promotion buttons below move up to fill the freed
        // space.
        upgradeButton.setVisibility(upgraded ? GONE : VISIBLE);
    }

    public static class Config {
        private final CrossPromotion crossPromotion;
        private final int howToLayout;
        private final int cardStyle;
        private final String librariesText;

        private Config(Builder builder) {
            crossPromotion = builder.crossPromotion;
            howToLayout = builder.howToLayout;
            cardStyle = builder.cardStyle;
            librariesText = builder.librariesText;
        }

        public static class Builder {
            private CrossPromotion crossPromotion;
            private int howToLayout;
            private int cardStyle;
            private String librariesText;

            public Builder setCrossPromotion(CrossPromotion crossPromotion) {
                this.crossPromotion = crossPromotion;
                return this;
            }

            public Builder setHowToLayout(int howToLayout) {
                this.howToLayout = howToLayout;
                return this;
            }

            public Builder setCardStyle(int cardStyle) {
                this.cardStyle = cardStyle;
                return this;
            }

            public Builder setLibrariesText(String librariesText) {
                this.librariesText = librariesText;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
