/*
 * Parcelable screen configuration for the main FAQ screen, holding its action items and a function
 * queried for purchase state; @RawValue lets Parcelize accept that lambda.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.main

import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.screen.main.MainScreenAction
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
internal data class MainScreenConfig(
    val actionItems: List<MainScreenAction>,
    val isPurchased: @RawValue () -> Boolean,
) : ScreenConfig
