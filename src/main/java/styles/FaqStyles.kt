package styles

import com.zenrolio.foundation.android.userinteraction.faq.R

/**
 * The FAQ's default themes: its own, and those it hands to the congratulations and purchase screens.
 */
object FaqStyles {
    /**
     * Style ids, kept apart so each screen can be themed on its own.
     */
    val theme = R.style.Theme_Faq
    val congratulationsTheme = R.style.Theme_Faq_Congratulations
    val purchaseTheme = R.style.Theme_Faq_Purchase
}
