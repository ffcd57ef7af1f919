/*
 * Parcelable settings read by CongratulationsActivity under KEY_CONFIG: resource ids for text and
 * theme, features that replace the description when the list is not empty, and display and
 * feedback toggles.
 */
package com.zenrolio.foundation.android.userinteraction.congratulations

import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class CongratulationsConfig(
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int,
    @StringRes val buttonTextResId: Int,
    @StyleRes val styleResId: Int,
    val featuresList: List<String>,
    val isConfettiEnabled: Boolean,
    val isCloseButtonEnabled: Boolean,
    val isDarkTheme: Boolean,
    val isVibrationEnabled: Boolean,
    val isSoundEnabled: Boolean,
) : Parcelable
