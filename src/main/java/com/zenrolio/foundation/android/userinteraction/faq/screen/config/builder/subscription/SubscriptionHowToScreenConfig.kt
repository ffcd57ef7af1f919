/*
 * Parcelable screen configuration carrying the list of subscription how-to problems, so it can be
 * written to a Parcel as a ScreenConfig.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.subscription

import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.subscription.SubscriptionHowToProblem
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class SubscriptionHowToScreenConfig(
    val problems: List<SubscriptionHowToProblem>,
) : ScreenConfig
