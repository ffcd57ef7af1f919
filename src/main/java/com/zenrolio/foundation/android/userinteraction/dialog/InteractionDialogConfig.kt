/*
 * Carries every setting for the interaction dialog in Parcelable form, so it can travel in a
 * Bundle or Intent. The constructor is private, so code elsewhere fills a Builder's mutable
 * properties and calls build(), while unparcelling rebuilds it directly.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.os.Parcelable
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize

/**
 * A configuration object for the interaction dialog.
 *
 * At least one of [positiveButton] or [negativeButton] must be provided.
 */
@Parcelize
internal class InteractionDialogConfig private constructor(

    val title: CharSequence?,

    val message: CharSequence?,

    val image: InteractionDialogImage?,

    val positiveButton: InteractionDialogButton?,

    val negativeButton: InteractionDialogButton?,

    val isCancelable: Boolean,

    val isCanceledOnTouchOutside: Boolean,

    val hasBackButton: Boolean,

    val isVibrationEnabled: Boolean,

    val isSoundEnabled: Boolean,

    val showHelpLink: Boolean,

    @StyleRes
    val themeResId: Int,

    val style: InteractionDialog.DialogStyle,

    val isDarkTheme: Boolean,

    val showConfetti: Boolean

) : Parcelable {

    init {
        // Both buttons being null makes the constructor throw IllegalArgumentException with this
        // message. The Parcelize creator also calls the primary constructor, so the check runs
        // again when the object is restored from a Parcel.
        require(positiveButton != null || negativeButton != null) {
            "At least one button must be provided"
        }
    }

    /** Collects the constructor's values; build() applies its require. */
    class Builder(@StyleRes private val themeResId: Int, private val style: InteractionDialog.DialogStyle) {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var image: InteractionDialogImage? = null
        var positiveButton: InteractionDialogButton? = null
        var negativeButton: InteractionDialogButton? = null
        /**
         * Only the two cancel flags default to true; a Builder given just a positiveButton yields
         * a cancelable dialog that closes on outside touch, with every other option off.
         */
        var isCancelable = true
        var isCanceledOnTouchOutside = true
        var hasBackButton = false
        var isVibrationEnabled = false
        var isSoundEnabled = false
        var showHelpLink = false
        var isDarkTheme = false
        var showConfetti = false

        /**
         * Arguments are positional in constructor order, with themeResId and style taken from the
         * Builder's constructor; several Booleans sit side by side, so a swapped pair still
         * compiles.
         */
        fun build() = InteractionDialogConfig(
            title, message, image, positiveButton, negativeButton, isCancelable, isCanceledOnTouchOutside,
            hasBackButton, isVibrationEnabled, isSoundEnabled, showHelpLink, themeResId, style, isDarkTheme, showConfetti
        )
    }
}
