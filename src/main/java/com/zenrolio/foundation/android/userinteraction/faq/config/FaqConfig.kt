/*
 * Parcelable settings for the FAQ feature: theme ids, a dark-theme flag, feedback and help
 * addresses, a list of ScreenConfig entries, e-mail parameters, and sound, vibration and
 * help-center flags. Being a data class, variants can be derived from DEFAULT with copy().
 */
package com.zenrolio.foundation.android.userinteraction.faq.config

import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig
import kotlinx.parcelize.Parcelize
import styles.FaqStyles

@Parcelize
data class FaqConfig(
    val themeResId: Int,

    val isDarkTheme: Boolean,

    val congratulationsThemeResId: Int,

    val purchaseThemeResId: Int,

    /** The feedback e-mail address */
    val feedbackEmail: String,

    /** The on-line FAQ address */
    val externalHelpUrl: String,

    val screenConfigs: List<ScreenConfig>,

    val emailParams: List<String>,

    val isVibrationEnabled: Boolean,

    val isSoundEnabled: Boolean,

    val showHelpCenter: Boolean
) : Parcelable {

    /**
     * DEFAULT takes its three theme ids from FaqStyles, leaves both addresses empty and both lists
     * empty, and turns vibration and sound off while showing the help center.
     */
    companion object {
        /** Default instance of the configuration object */
        val DEFAULT = FaqConfig(
            FaqStyles.theme,
            false,
            FaqStyles.congratulationsTheme,
            FaqStyles.purchaseTheme,
            "",
            "",
            emptyList(),
            emptyList(),
            false,
            false,
            true
        )
    }
}
