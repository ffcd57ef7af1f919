/*
 * Exposes a static register entry point that only forwards to NexageAdProvider.register.
 */
package com.zenrolio.foundation.advertising.admob.adapter.nexage;

import com.zenrolio.foundation.advertising.nexage.NexageAdProvider;

public final class NexageAdmobMediation
{
    public static void register()
    {
        NexageAdProvider.register();
    }
}
