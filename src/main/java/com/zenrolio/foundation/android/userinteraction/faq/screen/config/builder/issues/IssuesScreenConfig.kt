/*
 * Screen config listing IssueCategory entries. @Parcelize generates its Parcelable implementation,
 * and as a data class it gets value-based equals and copy.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.issues

import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues.IssueCategory
import kotlinx.parcelize.Parcelize

@Parcelize
public data class IssuesScreenConfig(
    val issues: List<IssueCategory>,
) : ScreenConfig, Parcelable
