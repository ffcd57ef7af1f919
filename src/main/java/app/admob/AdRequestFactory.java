/*
 * Builds AdMob ad requests from AdSettings. Each request gets the settings' request agent, and
 * their network extras are registered for the AdMob adapter. A request may also carry an ad
 * string.
 */
package app.admob;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdSettings;

public class AdRequestFactory {
    private AdSettings settings;

    public AdRequestFactory(AdSettings adSettings) {
        this.settings = adSettings;
    }

    public AdRequest buildRequest() {
        return createBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        return createBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder createBuilder()
    {
        Bundle keywordsArray = settings.getNetworkExtras();
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setRequestAgent(this.settings.getRequestAgent());
        // Extras registered under AdMobAdapter.class are handed to that adapter.
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, keywordsArray);
    }
}
