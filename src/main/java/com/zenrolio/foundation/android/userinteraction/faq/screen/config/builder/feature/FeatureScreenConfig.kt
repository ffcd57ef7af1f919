/*
 * Screen config holding a list of integer feature requests, made Parcelable through the Parcelize
 * plugin.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.feature

import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import kotlinx.parcelize.Parcelize

@Parcelize
public data class FeatureScreenConfig(
    val featureRequests: List<Int>,
) : ScreenConfig, Parcelable
