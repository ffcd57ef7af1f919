/*
 * Holds the publisher id, bound by annotation to the mediation server parameter "pubid".
 */
package com.google.ads.mediation.facebook;

import com.google.ads.mediation.MediationServerParameters;

/**
 * Server parameters specific to Facebook.
 */
public class FacebookServerAdapterParameters
        extends MediationServerParameters {

    @Parameter(name = "pubid")
    public String pubIdNumber;
}
