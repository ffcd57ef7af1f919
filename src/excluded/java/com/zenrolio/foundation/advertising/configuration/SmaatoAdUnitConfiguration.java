/*
 * Describes a SmaatoBanner ad unit by publisher id, ad space id and a caller-given size.
 * reconfigureWithShowRate copies all three values into a new instance with rebuilt options.
 * getActualAdSize and getAdSize return the same stored object.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.f.c_2;
import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "SmaatoBanner")
public class SmaatoAdUnitConfiguration extends AdUnitConfiguration
{
    /**
     * Not checked for null; getId reads its fields directly.
     */
    private final r adSize;
    private final String publisherId;
    private final String adSpaceId;

    public SmaatoAdUnitConfiguration(String publisherId, String adSpaceId, r adSize)
    {
        this(publisherId, adSpaceId, adSize, AdUnitOptions.Default);
    }

    public SmaatoAdUnitConfiguration(String publisherId, String adSpaceId, r adSize, AdUnitOptions unitOptions)
    {
        // The base class receives the publisher id as its ad unit id, while the ad space id is
        // kept only in this class.
        super(publisherId, unitOptions);

        this.adSize = adSize;
        this.publisherId = publisherId;
        this.adSpaceId = adSpaceId;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new SmaatoAdUnitConfiguration(publisherId, adSpaceId, adSize,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        // .a is the width (elsewhere compared with 728), so the ID reads width then height,
        // truncated to integers.
        return c_2.a("Smaato ", (int) adSize.a, "x", (int) adSize.b);
    }

    @Override
    public r getActualAdSize()
    {
        return adSize;
    }

    public r getAdSize()
    {
        return adSize;
    }

    public String getPublisherId()
    {
        return publisherId;
    }

    public String getAdSpaceId()
    {
        return adSpaceId;
    }
}
