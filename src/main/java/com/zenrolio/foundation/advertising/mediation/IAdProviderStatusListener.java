/*
 * Callback that takes one AdStatus step per update, with no key naming its source.
 */
package com.zenrolio.foundation.advertising.mediation;

public interface IAdProviderStatusListener {
    void onStatusUpdate(AdStatus status);
}
