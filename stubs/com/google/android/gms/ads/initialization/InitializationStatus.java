// Stand-in for Google Mobile Ads' InitializationStatus: only the AdMob adapter is linked, and it
// is ready.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public final class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.singletonMap("com.google.android.gms.ads.MobileAds",
                new AdapterStatus(AdapterStatus.State.READY, "Ready"));
    }
}
