// Stand-in for Google Mobile Ads' MediationAdRequest: what the SDK hands a custom event with its
// request; the code reads nothing from it.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
