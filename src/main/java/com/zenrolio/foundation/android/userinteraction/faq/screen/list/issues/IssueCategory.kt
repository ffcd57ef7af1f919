/*
 * Parcelable category for the issues list, holding a title string resource and its problems; only
 * entries with isPopular set are shown by IssueCategoriesFragment.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues

import androidx.annotation.StringRes
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Category
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Problem
import kotlinx.parcelize.Parcelize

@Parcelize
data class IssueCategory(
    @StringRes override val titleRes: Int,
    override val problems: List<Problem>,
    val isPopular: Boolean
) : Category
