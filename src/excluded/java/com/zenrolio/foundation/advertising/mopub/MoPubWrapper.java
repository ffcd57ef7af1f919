/*
 * Extends MoPubView so that it loads one banner per explicit loadAd call with targeting keywords
 * and the size folded in, and remembers the content view that the SDK sets. The targeting part of
 * the keywords is built once in the constructor. Each loadAd sets the full keyword value and
 * clears the remembered view before loading, and destroy clears it too. setMediatedAdHelperFactory
 * passes a helper factory to mediation through local extras.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;
import com.zenrolio.foundation.android.a.d.a.b_2;
import com.zenrolio.foundation.android.a.d.a_2;
import com.zenrolio.foundation.j.r;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

@SuppressLint("ViewConstructor")
public class MoPubWrapper extends MoPubView {
    private final r adSizeDp;
    private View adContentView;
    private final String userTargetingKeywords;

    public MoPubWrapper(Context context, String adUnitId, IUserTargetingInformation information,
                        r adSizeDp) {
        super(context);
        this.adSizeDp = adSizeDp;
        setTag("MoPub Ad");
        // With autorefresh off, a new ad loads only when loadAd is called.
        setAutorefreshEnabled(false);
        setAdUnitId(adUnitId);

        // Without targeting information this field stays null, and that null is what loadAd passes
        // on.
        if (information == null) {
            userTargetingKeywords = null;
        } else {
            userTargetingKeywords = formatKeywords(information);
        }
    }

    @Override
    public void destroy() {
        adContentView = null;
        super.destroy();
    }

    @Override
    public void loadAd() {
        setKeywords(a_2.a(userTargetingKeywords, b_2.a(adSizeDp)));
        // Cleared before loading, so getAdContentView returns null until the SDK sets the new ad's
        // view through setAdContentView.
        adContentView = null;
        super.loadAd();
    }

    @Override
    public void setAdContentView(View view) {
        super.setAdContentView(view);
        adContentView = view;
    }

    public View getAdContentView() {
        return adContentView;
    }

    public static String formatFailureMessage(MoPubErrorCode errorCode) {
        return errorCode.toString();
    }

    /**
     * Produces comma-separated key:value pairs in a fixed order, for example
     * "model:M1,maker:X1,language:en,..." ending with the ads value.
     */
    private static String formatKeywords(IUserTargetingInformation userTargetingInformation) {
        return "model:" + userTargetingInformation.getDeviceModel() +
                ",maker:" + userTargetingInformation.getDeviceManufacturer() +
                ",language:" + userTargetingInformation.getLanguage() +
                ",appstore:" + userTargetingInformation.hasAmazonApp() +
                ",amazon:" + userTargetingInformation.hasAmazonAppStore() +
                ",kindle:" + userTargetingInformation.hasKindleReader() +
                ",ads:" + userTargetingInformation.getVersion();
    }

    /**
     * Reads the current local extras, adds the factory under "ad_helper" and writes the map back,
     * keeping the other entries.
     */
    public void setMediatedAdHelperFactory(IMediatedAdHelperFactory mediatedAdHelperFactory) {
        Map<String, Object> extras = getLocalExtras();
        extras.put("ad_helper", mediatedAdHelperFactory);
        setLocalExtras(extras);
    }
}
