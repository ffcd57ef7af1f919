package com.zenrolio.foundation.android.userinteraction.dialog

/**
 * Event carrying the [InteractionDialog.ButtonChoice] the user clicked in the dialog.
 */
internal data class ButtonClick(
    val button: InteractionDialog.ButtonChoice
)
