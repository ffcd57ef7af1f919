package resources

import com.zenrolio.foundation.android.userinteraction.faq.R

/**
 * Theme attributes of the feedback text input.
 */
object Attrs {
    /**
     * Ids from the faq module's R, resolved against the current theme.
     */
    val feedbackUserInputStyle = R.attr.feedbackUserInputStyle
    val inputStrokeWidth = R.attr.inputStrokeWidth
    val inputStrokeColor = R.attr.inputStrokeColor
}
