/*
 * Receives RFMFastLane prefetch results and turns a returned bid into a deferred ad factory. On a
 * non-empty bid map it builds a key:value string from the first entry. It passes that string to
 * b_2.a along with the request's width and height (each converted through r.a), the bid lifespan,
 * and a d whose activate creates a RubiconCacheableAdRequest for the same RFMAdRequest. Both
 * callbacks, and both branches of onAdReceived, end by calling onFailedToReceiveAd with a prefixed
 * message.
 */
package com.zenrolio.foundation.advertising.admob.adapter.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.advertising.rubicon.RubiconCacheableAdRequest;
import com.zenrolio.foundation.android.a.d.a.b_2;
import com.zenrolio.foundation.android.a.d.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMFastLane;

import java.util.Map;

class RubiconFastlaneAdListenerAdapter extends AdUnitListenerAdapterBase implements RFMFastLane.RFMFastLaneAdListener
{
    private static final f log = h.a("RubiconFastlaneAdListenerAdapter");
    private final RFMAdRequest rfmAdRequest;
    private final double bidLifespanSeconds;

    public RubiconFastlaneAdListenerAdapter(RFMAdRequest rfmAdRequest, double bidLifespanSeconds)
    {
        this.rfmAdRequest = rfmAdRequest;
        this.bidLifespanSeconds = bidLifespanSeconds;
    }

    @Override
    public void onAdReceived(Map adMap)
    {
        if (adMap != null && adMap.size() > 0)
        {
            // Only the first key of the key set is used; with several entries, which key that is
            // depends on the map's iteration order. Keys and values must be Strings, or the casts
            // throw ClassCastException. Example: key "t" mapped to "v" gives rawBid "t:v".
            String contentType = (String) adMap.keySet().toArray()[0];
            String rawBid = contentType + ":" + (String) adMap.get(contentType);

            b_2.a("rubicon", r.a(rfmAdRequest.getRFMAdWidth()), r.a(rfmAdRequest.getRFMAdHeight()), rawBid, new d()
            {

                @Override
                public com.zenrolio.foundation.android.a.c.a.d activate(Activity context, String adUnitId)
                {
                    return RubiconCacheableAdRequest.create(context, rfmAdRequest, true);
                }

            }, bidLifespanSeconds);

            // Reached after the bid has been handed to b_2.a. As its message states, this request
            // expects no ad of its own, so it reports failure to its listeners even on success.
            onFailedToReceiveAd("HBT: No ad expected (bid request).");
        }
        else
        {
            onFailedToReceiveAd("HBT: Did not get expected bid data in successful ad response call!");
        }
    }

    @Override
    public void onAdFailed(String error)
    {
        onFailedToReceiveAd("HBT: " + error);
    }
}
