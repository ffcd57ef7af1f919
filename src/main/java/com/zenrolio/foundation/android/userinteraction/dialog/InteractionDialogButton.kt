/*
 * Parcelable wrapper for a dialog button, holding only its label's string resource id.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class InteractionDialogButton(
    @StringRes val textResId: Int
) : Parcelable
