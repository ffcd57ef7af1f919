/*
 * Callbacks a content ad unit sends, each naming the unit itself so one listener can serve many
 * units.
 */
package com.zenrolio.foundation.advertising.provider.content;

public interface AdUnitListener {
    void onLoad(ContentAdUnit adUnit);

    void onDisplay(ContentAdUnit adUnit);

    void onDismiss(ContentAdUnit adUnit);

    void onError(ContentAdUnit adUnit, AdError error);

    void onUserEarnedReward(ContentAdUnit adUnit);
}
