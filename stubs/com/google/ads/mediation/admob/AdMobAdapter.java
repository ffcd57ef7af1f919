// Stand-in for Google Mobile Ads' AdMob adapter class: a request's network extras for AdMob are
// keyed by it.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
