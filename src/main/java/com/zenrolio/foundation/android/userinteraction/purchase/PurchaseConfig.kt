/*
 * Holds the Parcelable settings passed to the purchase screen, which can only be created through
 * Builder because the constructor is private. Builder takes the product and an app-name string
 * resource; every other field starts at a default, and in this code only the two themes can be
 * changed, through setThemes. Blank text fields are handled by the screen: the extra feature is
 * hidden when both of its texts are blank, and a blank support summary falls back to a default
 * text.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import android.os.Parcelable
import com.zenrolio.foundation.applicationmanagement.market.Product
import kotlinx.parcelize.Parcelize
import userinteraction.R

@Parcelize
data class PurchaseConfig private constructor(
    val product: Product,
    val appName: Int,
    val featureTitle: String,
    val featureSummary: String,
    val supportSummary: String,
    val placement: String,
    val theme: Int,
    val noInternetDialogTheme: Int,
    val isDarkTheme: Boolean,
    val isVibrationEnabled: Boolean,
    val isSoundEnabled: Boolean
    ) : Parcelable {

        class Builder(
            private val product: Product,
            private val appName: Int
        ) {

            /**
             * Defaults: feedback and dark mode off, texts blank, themes set to the library's
             * purchase and no-internet dialog styles.
             */
            private var isDarkTheme: Boolean = false
            private var isVibrationEnabled: Boolean = false
            private var isSoundEnabled: Boolean = false
            private var placement: String = ""
            private var featureTitle: String = ""
            private var featureSummary: String = ""
            private var supportSummary: String = ""
            private var theme: Int = R.style.Theme_Purchase
            private var noInternetDialogTheme: Int = R.style.Theme_NoInternetDialog

            /**
             * Copies the builder's current values, so later setter calls do not change a config
             * already built.
             */
            fun build(): PurchaseConfig {
                return PurchaseConfig(
                    product = product,
                    appName = appName,
                    featureTitle = featureTitle,
                    featureSummary = featureSummary,
                    supportSummary = supportSummary,
                    placement = placement,
                    theme = theme,
                    noInternetDialogTheme = noInternetDialogTheme,
                    isDarkTheme = isDarkTheme,
                    isVibrationEnabled = isVibrationEnabled,
                    isSoundEnabled = isSoundEnabled
                )
            }

            /**
             * Sets both themes together and returns this builder, so calls can be chained before
             * build.
             */
            fun setThemes(
                theme: Int,
                noInternetDialogTheme: Int
            ) = apply {
                this.theme = theme
                this.noInternetDialogTheme = noInternetDialogTheme
            }
        }
    }
