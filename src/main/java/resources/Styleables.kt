/*
 * Re-exports the FAQ module's FeedbackUserInput styleable array and its indexes, for reading the
 * corner radius and background color with obtainStyledAttributes.
 */
package resources

import com.zenrolio.foundation.android.userinteraction.faq.R

/**
 * The FeedbackUserInput styleable and its indexes.
 */
object Styleables {
    val FeedbackUserInput: IntArray = R.styleable.FeedbackUserInput
    val FeedbackUserInput_cornerRadius = R.styleable.FeedbackUserInput_cornerRadius
    val FeedbackUserInput_backgroundColor = R.styleable.FeedbackUserInput_backgroundColor
}
