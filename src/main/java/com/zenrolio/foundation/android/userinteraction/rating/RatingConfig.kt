/*
 * Holds the rating flow's settings as one immutable, Parcelable value that can travel in an Intent
 * or Bundle. Callers create a Builder with the store Intent, optionally change the style, purchase
 * config and persistence scope through chained setters, then call build, which copies every
 * builder field into a new RatingConfig.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.content.Intent
import android.os.Parcelable
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfig
import kotlinx.parcelize.Parcelize
import userinteraction.R

@Parcelize
data class RatingConfig(
    val storeIntent: Intent,
    val styleResId: Int,
    val purchaseInput: PurchaseConfig?,
    val showAlways: Boolean,
    val ratingThreshold: Int,
    val emailParams: List<String>,
    val minRatingToRedirectToStore: Int,
    val fiveStarOnly: Boolean,
    val maxShowCount: Int,
    val isDarkTheme: Boolean,
    val forcePortraitOrientation: Boolean,
    val isVibrationEnabled: Boolean,
    val isSoundEnabled: Boolean,
    val openEmailDirectly: Boolean,
    val persistenceScope: String?,
    val bottomSheetLayout: Boolean,
    val oldScreen: Boolean
) : Parcelable {

    /**
     * The store Intent is the one required input, fixed at construction; every other value starts
     * from the defaults below.
     */
    class Builder(private val storeIntent: Intent) {

        private var purchaseInput: PurchaseConfig? = null
        /**
         * This stays the library's rating theme unless setStyleResId replaces it.
         */
        private var styleResId: Int = R.style.Theme_Rating
        private var showAlways: Boolean = false
        /**
         * Only styleResId, purchaseInput and persistenceScope have setters, so build always passes
         * these remaining defaults unchanged: threshold and store-redirect rating 5, show count 3,
         * oldScreen true, the other flags false.
         */
        private var ratingThreshold: Int = 5
        private var emailParams: List<String> = emptyList()
        private var minRatingToRedirectToStore: Int = 5
        private var fiveStarOnly: Boolean = false
        private var maxShowCount: Int = 3
        private var isDarkTheme: Boolean = false
        private var forcePortraitOrientation: Boolean = false
        private var isVibrationEnabled: Boolean = false
        private var isSoundEnabled: Boolean = false
        private var openEmailDirectly: Boolean = false
        private var persistenceScope: String? = null
        private var bottomSheetLayout: Boolean = false
        private var oldScreen: Boolean = true

        /**
         * Each setter returns this builder through apply, so calls chain, as in
         * Builder(intent).setStyleResId(id).build(); a later call to the same setter overwrites
         * the earlier value.
         */
        fun setStyleResId(styleResId: Int) = apply {
            this.styleResId = styleResId
        }

        fun setPurchaseInput(purchaseInput: PurchaseConfig?) = apply {
            this.purchaseInput = purchaseInput
        }

        fun setPersistenceScope(persistenceScope: String?) = apply {
            this.persistenceScope = persistenceScope
        }

        fun build(): RatingConfig {
            return RatingConfig(
                storeIntent = storeIntent,
                styleResId = styleResId,
                purchaseInput = purchaseInput,
                showAlways = showAlways,
                ratingThreshold = ratingThreshold,
                emailParams = emailParams,
                minRatingToRedirectToStore = minRatingToRedirectToStore,
                fiveStarOnly = fiveStarOnly,
                maxShowCount = maxShowCount,
                isDarkTheme = isDarkTheme,
                forcePortraitOrientation = forcePortraitOrientation,
                isVibrationEnabled = isVibrationEnabled,
                isSoundEnabled = isSoundEnabled,
                openEmailDirectly = openEmailDirectly,
                persistenceScope = persistenceScope,
                bottomSheetLayout = bottomSheetLayout,
                oldScreen = oldScreen
            )
        }
    }
}
