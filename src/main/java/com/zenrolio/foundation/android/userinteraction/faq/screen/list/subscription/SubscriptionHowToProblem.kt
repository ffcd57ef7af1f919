/*
 * Parcelable problem for subscription how-to content, made up only of two string resource ids: a
 * title and a description.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.subscription

import androidx.annotation.StringRes
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Problem
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubscriptionHowToProblem(
    @StringRes override val titleRes: Int,
    @StringRes override val descriptionRes: Int,
) : Problem
