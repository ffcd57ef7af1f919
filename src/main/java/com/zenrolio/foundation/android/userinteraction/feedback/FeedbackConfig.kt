package com.zenrolio.foundation.android.userinteraction.feedback

import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfig
import kotlinx.parcelize.Parcelize

/**
 * The feedback wizard's settings: where the e-mail goes, its stages keyed by the string id of the
 * option that leads to them (-1 for the first question), and what the rating screens pass on.
 */
@Parcelize
data class FeedbackConfig(
    val email: String,
    val theme: Int,
    val stages: Map<Int, Stage>,
    val isSingleFeedbackStage: Boolean = false,
    val sendEmailDirectly: Boolean = false,
    val emailParams: List<String> = emptyList(),
    val rating: Int = -1,
    val purchaseConfig: PurchaseConfig? = null,
    val isDarkTheme: Boolean = false,
    val isVibrationEnabled: Boolean = false,
    val isSoundEnabled: Boolean = false,
) : Parcelable

/**
 * Implemented by the application: the wizard's settings when none are given.
 */
interface FeedbackConfigProvider {
    /**
     * Used when the wizard is started without settings of its own; the stages map follows the
     * keying rule above.
     */
    val feedbackConfig: FeedbackConfig
}
