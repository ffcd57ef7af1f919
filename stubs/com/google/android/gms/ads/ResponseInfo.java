// Stand-in for Google Mobile Ads' ResponseInfo: no mediation network answered.
package com.google.android.gms.ads;

public final class ResponseInfo {
    /**
     * Always null here, unlike the SDK, which names the adapter that served the ad.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
