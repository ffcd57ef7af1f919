package com.zenrolio.foundation.android.userinteraction.feedback

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One step of the feedback wizard.
 */
sealed interface Stage : Parcelable

/**
 * A stage with a question or prompt as its title (a string id).
 */
sealed interface TitledStage : Stage {
    /**
     * A string resource id. Both interfaces are sealed, so a when over stages covers just these
     * three classes without an else branch.
     */
    val title: Int
}

/**
 * A question answered by picking one of the options (string ids).
 */
@Parcelize
data class QuestionStage(override val title: Int, val options: List<Int>) : TitledStage

/**
 * A text box for the user's own words.
 */
@Parcelize
data class InputStage(override val title: Int) : TitledStage

/**
 * A text box describing a problem; picking it marks that an issue was reported.
 */
@Parcelize
data class IssueStage(override val title: Int) : TitledStage
