/*
 * Parcelable how-to category with a string-resource title and its problems; HowToFragment shows
 * the category whose isPopular flag is set.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class HowToCategory(
    @StringRes override val titleRes: Int,
    override val problems: List<Problem>,
    val isPopular: Boolean,
) : Category
