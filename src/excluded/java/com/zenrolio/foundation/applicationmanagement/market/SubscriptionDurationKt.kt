package com.zenrolio.foundation.applicationmanagement.market

/**
 * Returns subscription duration in milliseconds.
 * Approximations are used to calculate duration (a month counts as 28 days).
 *
 * @receiver [Product.Subscription] for which duration will be got.
 * @return Subscription period in milliseconds.
 */
internal val Product.Subscription.durationMillis: Long
    get() = when (this) {
        is Product.Subscription.Monthly -> 2419200000L
        is Product.Subscription.Trimonthly -> 7257600000L
        is Product.Subscription.Semiannual -> 14515200000L
        is Product.Subscription.Annual -> 29030400000L
    }
