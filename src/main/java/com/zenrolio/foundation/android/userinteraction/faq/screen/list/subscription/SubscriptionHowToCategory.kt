/*
 * Parcelable category for subscription how-to content, holding a title string resource and its
 * problems, with no popularity flag, unlike IssueCategory.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.subscription

import androidx.annotation.StringRes
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Category
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Problem
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubscriptionHowToCategory(
    @StringRes override val titleRes: Int,
    override val problems: List<Problem>
) : Category
