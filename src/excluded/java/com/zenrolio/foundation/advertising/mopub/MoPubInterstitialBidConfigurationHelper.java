/*
 * Adapts a MoPubInterstitial to the Adapter interface taken by the inherited configure method.
 * Through it, bid subclasses can read and write the interstitial's keywords and local extras
 * without depending on the interstitial type. MoPubInterstitialAdWrapper calls configureMoPubView
 * during load, before the ad request starts.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.util.Pair;

import com.mopub.mobileads.MoPubInterstitial;

import lib.shared.core.logging.Logger;

import java.util.Collection;
import java.util.Map;

public abstract class MoPubInterstitialBidConfigurationHelper extends MoPubBidConfigurationHelper {
    public MoPubInterstitialBidConfigurationHelper(Logger log) {
        super(log);
    }

    public void configureMoPubView(final MoPubInterstitial moPubInterstitial) {
        configure(new Adapter() {
            @Override
            public String getKeywords() {
                return moPubInterstitial.getKeywords();
            }

            @Override
            public Map<String, Object> getLocalExtras() {
                return moPubInterstitial.getLocalExtras();
            }

            @Override
            public void setKeywords(String keywords) {
                moPubInterstitial.setKeywords(keywords);
            }

            @Override
            public void setLocalExtras(Map<String, Object> extras) {
                moPubInterstitial.setLocalExtras(extras);
            }
        });
    }

    /**
     * Re-exposes the parent's keyword parser as a static member of this type, so interstitial
     * subclasses can call it directly.
     */
    protected static Collection<Pair<String, String>> parseKeywords(String keywords) {
        return MoPubBidConfigurationHelper.parseKeywords(keywords);
    }
}
