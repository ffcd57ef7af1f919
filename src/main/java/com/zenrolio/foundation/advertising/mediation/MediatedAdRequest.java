package com.zenrolio.foundation.advertising.mediation;

/**
 * A request a mediated network made for an ad unit.
 */
public interface MediatedAdRequest {
    /**
     * Whether the network has finished this request.
     */
    boolean isCompleted();
}
