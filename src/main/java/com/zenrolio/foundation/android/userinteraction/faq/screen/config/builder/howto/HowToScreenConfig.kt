/*
 * Screen config listing HowToCategory entries. @Parcelize generates the Parcelable code, so it can
 * be written to a Bundle or Parcel.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.howto

import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.HowToCategory
import kotlinx.parcelize.Parcelize

@Parcelize
public data class HowToScreenConfig(
    val categories: List<HowToCategory>,
) : ScreenConfig, Parcelable
