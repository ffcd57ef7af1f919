/*
 * Shows a purchase screen for one product described by a PurchaseConfig taken from the launching
 * intent, starts the purchase through PurchaseManager and reports back whether a purchase
 * completed. onCreate applies the night mode and theme from the config before super.onCreate, then
 * wires the views and registers a PurchaseStatusUpdater. The updater fills in the price, shows a
 * no-internet dialog on connection or query errors, and finishes the screen on a successful
 * purchase. The purchased flag, set only by completePurchase, is written into the result in
 * finish, and PurchaseContract.parseResult turns that result into a Boolean for the caller.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import analytics.PurchaseAnalytics
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.IntentCompat
import android.util.TypedValue
import androidx.core.view.updateLayoutParams
import app.events.TimeRangeFormatter
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityPurchaseBinding
import dialogs.NoInternetDialog
import androidx.activity.result.contract.ActivityResultContract
import errors.failMissingImplementation
import haptics.FeedbackPlayer
import java.util.Calendar
import kotlin.math.roundToInt
import logging.logEvent
import inapppurchase.ProductPrice
import billing.PurchaseError
import billing.PurchaseStatusUpdater
import billing.StoreProduct
import purchase.FeatureItem
import purchase.FeaturesAdapter
import purchase.PurchaseCompletedEvent
import purchase.PurchaseConfigProvider
import screen.AspectRatio
import store.purchase.PurchaseManager
import touch.CompositeTouchDelegate
import ui.window.windowSizeOf
import userinteraction.InteractionEvents
import userinteraction.R
import viewbinding.viewBindingActivity
import viewbinding2.ActivityViewBinder

class PurchaseActivity : BaseActivity(R.layout.activity_purchase) {

    /**
     * The binding target is the first child of the content frame, so binding can only be read once
     * the activity's layout has been inflated into that frame.
     */
    private val viewBinder = ActivityViewBinder(ActivityPurchaseBinding::class.java) {
        ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0)
    }

    private val binding: ActivityPurchaseBinding by viewBindingActivity(viewBinder::bind)

    /**
     * Read lazily, first from applyThemeMode in onCreate; it throws IllegalStateException if the
     * intent carries no KEY_CONFIG extra, which PurchaseContract.createIntent always puts.
     */
    private val config: PurchaseConfig by lazy {
        checkNotNull(intent.getParcelableExtra<PurchaseConfig>("KEY_CONFIG")) {
        "Intent does not contain a parcelable value with the key: KEY_CONFIG."
        }
    }
    private val feedbackPlayer = FeedbackPlayer()
    /**
     * Stays false unless completePurchase runs; finish copies it into the result.
     */
    private var purchased = false
    /**
     * Captured when the activity object is created, so the purchase click measures the time spent
     * on this screen.
     */
    private var startTimeMillis = Calendar.getInstance().timeInMillis

    private fun applyThemeMode() {
        // Sets night mode for this activity's delegate only, before super.onCreate, so the first
        // inflation already uses the chosen mode.
        delegate.localNightMode = if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    }

    private fun completePurchase() {
        InteractionEvents.post(PurchaseCompletedEvent(config.placement))
        // Must be set before finish, because finish reads this flag into the result; in the
        // reverse order the caller would see false after a real purchase.
        purchased = true
        finish()
    }

    private fun setupViews() {
        // 16dp converted with the system display metrics, e.g. density 2.75 gives 16 × 2.75 = 44
        // px added on each side.
        val extraSpaceForTouch =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).roundToInt()
        val closeButton = binding.closeButton
        // Enlarges the close button's touch area on every side once it has been laid out.
        closeButton.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the enlargement is added a single time; otherwise every later
                // layout pass would add another delegate.
                closeButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val hitRect = Rect()
                closeButton.getHitRect(hitRect)
                hitRect.left -= extraSpaceForTouch
                hitRect.top -= extraSpaceForTouch
                hitRect.right += extraSpaceForTouch
                hitRect.bottom += extraSpaceForTouch
                val view = closeButton.parent as View
                val touchDelegate = view.touchDelegate
                // A view holds only one TouchDelegate, so any existing delegate is added into a
                // CompositeTouchDelegate instead of being replaced by the close button's.
                if (touchDelegate !is CompositeTouchDelegate) {
                    val compositeDelegate = CompositeTouchDelegate(view)
                    if (touchDelegate != null) {
                        compositeDelegate.addDelegate(touchDelegate)
                    }
                    view.touchDelegate = compositeDelegate
                }
                // getHitRect gives the rectangle in the parent's coordinates, which is the space a
                // TouchDelegate installed on that parent works in.
                val closeButtonDelegate = TouchDelegate(hitRect, closeButton)
                (view.touchDelegate as CompositeTouchDelegate).addDelegate(closeButtonDelegate)
            }
        })

        binding.closeButton.setOnClickListener {
            logEvent(PurchaseAnalytics.closeEvent(config.placement))
            feedbackPlayer.play()
            // If the back action finishes the activity, the result still carries purchased false.
            onBackPressed()
        }
        binding.purchaseButton.setOnClickListener {
            // Elapsed milliseconds since the screen was created, e.g. opened 90000 ms earlier,
            // formatted as a short range for the analytics event.
            val timeRange =
                TimeRangeFormatter.describeShortRange(Calendar.getInstance().timeInMillis - startTimeMillis)
            logEvent(
                PurchaseAnalytics.purchaseClickEvent(
                    config.product.sku,
                    config.placement,
                    timeRange
                )
            )
            feedbackPlayer.play()
            // Only starts the flow; success arrives later through onProductPurchased in the
            // updater registered in onCreate.
            PurchaseManager.requireInstance().purchase(
                this,
                config.product
            )
        }

        with(windowSizeOf(this)) {
            // Narrow windows scale the image by aspect ratio (LARGE or above 30%, MEDIUM or above
            // 25%, otherwise 20%); wider windows use a fixed 33%.
            if (size.width < 600) {
                binding.image.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintPercentWidth = if (aspectRatio >= AspectRatio.LARGE) {
                        0.3f
                    } else if (aspectRatio >= AspectRatio.MEDIUM) {
                        0.25f
                    } else {
                        0.2f
                    }
                }
            } else {
                binding.image.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintPercentWidth = 0.33f
                }
            }
        }

        // Holds two or three items: the main feature, the configured feature only when kept by
        // takeIf, and a support item whose summary falls back to a default string formatted with
        // the app name when supportSummary is blank.
        val adapter = FeaturesAdapter(
            listOfNotNull(
                FeatureItem(
                    getString(R.string.purchase_main_feature_title),
                    getString(R.string.purchase_main_feature_summary)
                ),
                FeatureItem(
                    config.featureTitle,
                    config.featureSummary
                ).takeIf {
                    // Dropped only when title and summary are both blank; a single non-blank one
                    // keeps the item with the other left blank.
                    !(config.featureTitle.isBlank() && config.featureSummary.isBlank())
                },
                FeatureItem(
                    getString(R.string.purchase_support_title), config.supportSummary.takeUnless { it.isBlank() } ?: getString(
                        R.string.purchase_support_summary, getString(config.appName)
                    )
                ))
        )
        binding.featuresList.adapter = adapter
    }

    override fun finish() {
        // Every exit passes through here with RESULT_OK, so success is carried only by the
        // purchased extra, together with the placement.
        setResult(RESULT_OK, Intent().apply {
            putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED", purchased)
            putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PLACEMENT", config.placement)
        })
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme have to be set before super.onCreate for the layout to be inflated
        // with them.
        applyThemeMode()
        setTheme(config.theme)
        super.onCreate(savedInstanceState)
        feedbackPlayer.configure(config.isVibrationEnabled, config.isSoundEnabled)
        setupViews()
        PurchaseManager.requireInstance().addStatusUpdater(this, object : PurchaseStatusUpdater {
            override fun onProductPurchased(product: StoreProduct) {
                logEvent(PurchaseAnalytics.purchaseCompletedEvent(product.sku, config.placement))
                completePurchase()
            }

            override fun onError(error: PurchaseError) {
                // Only connection and query failures react here; other errors are ignored and the
                // screen stays open.
                if (error == PurchaseError.FailedToConnect || error == PurchaseError.FailedToQuery) {
                    logEvent(PurchaseAnalytics.connectionErrorEvent(config.placement))
                    NoInternetDialog.show(
                        this@PurchaseActivity,
                        theme = config.noInternetDialogTheme,
                        isDarkTheme = config.isDarkTheme,
                        isVibrationEnabled = config.isVibrationEnabled,
                        isSoundEnabled = config.isSoundEnabled,
                        onDismissListener = DialogInterface.OnDismissListener { finish() }
                    )
                }
            }

            override fun onProductsAvailable(products: List<Any>) {
                // Takes the first ProductPrice whose SKU matches the configured product, ignoring
                // other item types; with no match the price text is cleared to an empty string.
                binding.priceText.text =  products.filterIsInstance<ProductPrice>().firstOrNull { it.sku == config.product.sku }?.localizedPrice ?: ""
                logEvent(PurchaseAnalytics.pricesLoadedEvent(config.placement))
            }

            // Restores and revocations do not change this screen.
            override fun onProductRestored(product: StoreProduct) {}

            override fun onProductRevoked(product: com.zenrolio.foundation.applicationmanagement.market.Product) {}
        })
        logEvent(PurchaseAnalytics.screenOpenEvent(config.placement))
    }

    companion object

    /**
     * Launches PurchaseActivity and yields true only when a purchase completed; a null input makes
     * the application supply the config.
     */
    class PurchaseContract : ActivityResultContract<PurchaseConfig?, Boolean>() {

        companion object {

            fun createIntent(context: Context, config: PurchaseConfig?): Intent {
                // With a null config the application must implement PurchaseConfigProvider; a
                // failed cast or a throwing createPurchaseConfig is routed to
                // failMissingImplementation.
                val purchaseConfig = runCatching {
                    config ?: (AndroidApplication.getInstance() as PurchaseConfigProvider).createPurchaseConfig()
                }.getOrElse {
                    failMissingImplementation(PurchaseConfigProvider::class.java)
                }
                return Intent(context, PurchaseActivity::class.java)
                    .putExtra(
                        "KEY_CONFIG",
                        purchaseConfig
                    )
            }
        }

        override fun createIntent(context: Context, input: PurchaseConfig?): Intent {
            return Companion.createIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // A back press before any result is set gives RESULT_CANCELED and so false; a missing
            // extra also defaults to false.
            return resultCode == Activity.RESULT_OK && intent != null && intent.getBooleanExtra(
                "com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED",
                false
            )
        }
    }
}
