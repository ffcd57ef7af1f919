package com.google.ads.mediation.nexage;

import android.util.Log;

import com.google.ads.mediation.MediationServerParameters;

import java.util.Map;

/**
 * <code>NexageServerParameters</code> specifies the custom event parameters that can be
 * configured from the mediation UI.
 */
public class NexageServerParameters extends MediationServerParameters {

    @Parameter(name = "position")
    public String position;

    // Override the basic Parameter search since we have an old and new school
    // parameter to load from
    @Override
    public void load(Map serverParameters) {
        super.load(serverParameters);
        // The "nexage.banners" key is checked first, so it wins when both it and "position" are
        // present; when neither is present, the value set by the base load is kept.
        if (serverParameters.containsKey("nexage.banners")) {
            position = (String) serverParameters.get("nexage.banners");
        } else if (serverParameters.containsKey("position")) {
            position = (String) serverParameters.get("position");
        }
        
        Log.v("Server Params", "Found position as: "+position);

    }

    /**
     * The position is inserted as it stands, without escaping, and a null position comes out as
     * the text null inside the quotes.
     */
    public String getJson() {
        return "{ \"position\" : \"" + position + "\" }";
    }
}
