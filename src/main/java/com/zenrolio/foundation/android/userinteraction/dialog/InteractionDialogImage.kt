/*
 * Parcelable wrapper for a dialog image, holding only its drawable resource id.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class InteractionDialogImage(
    @DrawableRes val resId: Int
) : Parcelable
