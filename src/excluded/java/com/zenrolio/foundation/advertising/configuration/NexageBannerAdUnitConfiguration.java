/*
 * Describes a NexageBanner ad unit by a site id and a position string; the position decides both
 * the label and the fixed size. Static helpers map a container size or an AdSizeClass to a
 * position, and a position to a size. A static DCN value is shared by all instances and cannot be
 * changed to a different value once set. getFixedSizeDp returns the same value as getActualAdSize.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.f.c_2;
import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "NexageBanner")
public class NexageBannerAdUnitConfiguration extends AdUnitConfiguration
{
    private final String position;
    /**
     * Static, so one value serves the whole process; see setGlobalDcn for the rule on changing it.
     */
    private static String nexageDcn;

    public static final String DCN_KEY = "dcn";
    public static final String AD_UNIT_ID_KEY = "position";
    
    public static final String BANNER_POSITION = "banner";
    public static final String LEADER_POSITION = "leader";
    public static final String AUTO_POSITION = "auto";
    
    public static final String AD_SIZE_BANNER = "banner";
    public static final String AD_SIZE_LEADER = "leader";
    
    public NexageBannerAdUnitConfiguration(String siteId, String position)
    {
        this(siteId, position, AdUnitOptions.Default);
    }

    public NexageBannerAdUnitConfiguration(String siteId, String position,
            AdUnitOptions adUnitOptions)
    {
        super(siteId, adUnitOptions);

        if (position == null)
        {
            throw new UnsupportedOperationException("Cannot have null 'position'");
        }

        this.position = position;
    }

    public final String getPosition()
    {
        return position;
    }

    public static String bestSizeFor(r containerSize)
    {
        // Checks if the size of the container is big enough to show a leader ad,
        // if so, does so with the original 728x90 size
        final boolean biggerThanLeader = containerSize.a >= AdUnitConfiguration.ADSIZE_728x90.a &&
                                         containerSize.b >= AdUnitConfiguration.ADSIZE_728x90.b;
        // A container that exactly equals the leader size in both fields already qualifies,
        // because both comparisons use >=.
        return biggerThanLeader ? LEADER_POSITION : BANNER_POSITION;
    }
    
    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new NexageBannerAdUnitConfiguration(getAdUnitId(), position,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return c_2.a("Nexage ", getPosition());
    }

    @Override
    public r getFixedSizeDp()
    {
        return getActualAdSize();
    }

    @Override
    public r getActualAdSize()
    {
        return getSizeFromPosition(position);
    }

    /**
     * Only "banner" and "leader" map to a size; "auto" and any other text return null, and so does
     * getActualAdSize for them. A null position would throw NullPointerException from equals, but
     * instance calls cannot pass null, because the constructor rejects it.
     */
    public static r getSizeFromPosition(String position)
    {
        return position.equals(BANNER_POSITION) ? ADSIZE_320x50 :
               position.equals(LEADER_POSITION) ? ADSIZE_728x90 :
               null;
    }

    public static String getGlobalDcn()
    {
        return nexageDcn;
    }

    public static void setGlobalDcn(String dcn)
    {
        // While unset, any value, including null, is accepted. After that, only an equal value
        // passes. Example: set "x", then "x" again passes, while "y" or null throws.
        if (nexageDcn != null && !nexageDcn.equals(dcn))
        {
            throw new UnsupportedOperationException("Cannot change Nexage DCN once set.");
        }
        nexageDcn = dcn;
    }

    public static String positionFromAdSizeClass(AdSizeClass adSizeClass)
    {
        // Only LEADERBOARD maps to "leader". Every other class, and null, maps to "banner", so
        // this never yields "auto".
        return adSizeClass == AdSizeClass.LEADERBOARD ? NexageBannerAdUnitConfiguration.LEADER_POSITION : 
                                                        NexageBannerAdUnitConfiguration.BANNER_POSITION;
    }
}
