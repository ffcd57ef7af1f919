/*
 * Shows a five-star rating prompt as an activity, laid out as a bottom sheet or as a card, and
 * sends low ratings to a feedback screen and higher ones to an app store. The companion's show
 * decides whether to launch it: it resolves a RatingConfig, records any pending return from the
 * store, returns false in multi-window mode or offline, and then asks a timed policy before
 * starting the activity with the config in its intent. Inside the activity, onCreate applies the
 * theme and layout from that config, and setupViews wires the stars and the rate button around the
 * shared rating field. An intro coroutine animates the stars until the first selection cancels it.
 * The rate button either grows the card to full size and opens feedback, or marks a store time and
 * opens the store intent, whose return is logged on the next process resume.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import animations.SpringAnimations
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.components.RedistButton
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import core.R
import errors.failMissingImplementation
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import app.font.create
import app.font.FontWeight
import haptics.SystemHaptics
import app.util.EmailIntentUtils
import app.util.IntentActivityUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.lifecycle.onResumeOnce
import logging.logEvent
import logging.logWithParams
import network.connectivity.isOnline
import app.rating.RatingConfigProvider
import app.rating.RatingEventFactory
import ratingcore.RatingEvents
import app.rating.createTimedPolicy
import app.rating.RatingPreferences
import ratingcore.RatingResources
import app.rating.RatingStorage
import app.rating.RatingUserChoice
import store.purchase.StoreLinkBuilder
import store.purchase.StoreType
import theme.ThemeUtils
import kotlin.coroutines.resume
import kotlin.math.roundToInt

/**
 * Extras key under which createIntent stores the config and from which the config property reads
 * it back.
 */
private const val KEY_CONFIG = "KEY_CONFIG"
private const val MENU = "menu"
/**
 * Request code passed to startActivityForResult in show.
 */
private const val RATING_REQUEST_CODE = 3669

class EmpowerRatingScreen : BaseActivity() {
    /**
     * First read in onCreate before super.onCreate, so a missing extra fails there with
     * IllegalStateException from check. A parcelable of another type fails the cast with
     * ClassCastException.
     */
    private val config: RatingConfig by lazy {
        check(intent.hasExtra(KEY_CONFIG)) { "Intent does not contain a value with the key: $KEY_CONFIG." }
        intent.getParcelableExtra<Parcelable>(KEY_CONFIG) as RatingConfig
    }

    private val highRatingColor by lazy {
        ContextCompat.getColor(
            this,
            R.color.highRating,
        )
    }
    private val lowRatingColor by lazy { ContextCompat.getColor(this, R.color.lowRating) }
    /**
     * Shared selection: 5 in fiveStarOnly mode, otherwise 1 to 5 after a star tap, and the unset
     * value before that.
     */
    private var rating = UnsetId.unsetValue.value
    /**
     * Listed in star1 to star5 order, so a star's index plus one is its rating. These lazies are
     * unsynchronised and resolve views, so they must be first touched on the main thread after
     * setContentView.
     */
    private val starViews: List<StarView> by lazy(LazyThreadSafetyMode.NONE) {
        window.decorView.run {
            listOf(
                R.id.star1,
                R.id.star2,
                R.id.star3,
                R.id.star4,
                R.id.star5,
            ).map { id -> ViewCompat.requireViewById<StarView>(this, id) }
        }
    }
    /**
     * Resolves the same view as starViews[4], which is pulsed when 5 is picked.
     */
    private val lastStar: StarView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.star5) }
    private val iconView: ImageView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.icon) }
    private val headerView: View by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.header) }
    private val footerView: View by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.footer) }
    private val rateButton: RedistButton by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.rateButton) }
    private val cardView: View by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.card) }
    private val contentView: View by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.contentView) }
    private val titleView: TextView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.title) }
    private val headlineView: TextView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.headline) }
    private val subtitleView: TextView by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.subtitle) }
    private val separatorView: View by lazy(LazyThreadSafetyMode.NONE) { ActivityCompat.requireViewById(this, R.id.separator) }
    private val ratingSettings: RatingPreferences by lazy(LazyThreadSafetyMode.NONE) {
        RatingPreferences(
            config.persistenceScope
        )
    }
    /**
     * Kept so resetStars can cancel the intro once the user picks a star.
     */
    private var introAnimationJob: Job? = null
    private val haptics = SystemHaptics()

    /**
     * Views faded out frame by frame while the card grows toward the feedback screen.
     */
    private fun getDimmedViews(): List<View> =
        starViews + listOf(iconView, headerView, footerView, rateButton, cardView)

    /**
     * Ratings below 4 use the low colour, so 1 to 3 are tinted low and 4 or 5 high.
     */
    private fun getStarColor(): Int = if (rating < 4) lowRatingColor else highRatingColor

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(bundle: Bundle?) {
        // The portrait lock is skipped on API 26 only, and applied on every other version.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Night mode and the theme are set before super.onCreate so the inflated layout picks them
        // up.
        delegate.localNightMode = if (config.isDarkTheme) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
        setTheme(config.styleResId)
        super.onCreate(bundle)

        // The bottom-sheet flag picks the layout, and several branches below also depend on it.
        setContentView(
            if (config.bottomSheetLayout)
                R.layout.empower_rating_card
            else
                R.layout.empower_rating
        )
        if (config.isVibrationEnabled) haptics.enable()

        // A transparent window background lets the content behind the sheet or card show through.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only the bottom sheet recolours the navigation bar to the surface colour, and only from
        // API 26.
        if (config.bottomSheetLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = ThemeUtils.getColor(this, R.attr.colorSurface)
            val isLightNavigationBar = resources.getBoolean(R.bool.lightNavigationBar)
            WindowCompat.getInsetsController(window, window.decorView)
                ?.isAppearanceLightNavigationBars = isLightNavigationBar
        }

        // setupViews must run first, because it sets rating, which the intro animation and
        // resetStars read.
        setupViews()

        showIntroAnimation()
    }

    /**
     * Back goes through dismiss, so the sheet slides down before finishing.
     */
    override fun onBackPressed() {
        dismiss()
    }

    private fun setupViews() {
        // Tapping outside the content dismisses the same way as back.
        ActivityCompat.requireViewById<View>(this, R.id.outside).setOnClickListener { dismiss() }

        titleView.typeface = create(
            this,
            ThemeUtils.getTypeface(this),
            FontWeight.MEDIUM
        )

        if (config.bottomSheetLayout) {
            ActivityCompat.requireViewById<MaterialToolbar>(this, R.id.toolbar).setNavigationOnClickListener {
                haptics.perform(Any::class.java)
                dismiss()
            }
        }
        // fiveStarOnly preselects 5, and every other config starts unset.
        rating = if (config.fiveStarOnly) 5 else UnsetId.unsetValue.value
        // The button starts enabled only when a rating is already set, which here means
        // fiveStarOnly mode.
        rateButton.isEnabled = !(UnsetId(rating) isSame UnsetId.unsetValue.value)
        rateButton.setOnClickListener {
            haptics.perform(Any::class.java)
            // Ratings below minRatingToRedirectToStore lead to the feedback flow, and the rest go
            // to the store. The stored rating is read as an argument before the assignment below
            // overwrites it, so openStore receives the previous value.
            if (rating < config.minRatingToRedirectToStore)
                goToIssues(rating)
            else {
                openStore(this, rating, ratingSettings.ratingValue)
            }
            // goToIssues and openStore only launch coroutines, so the new rating is stored before
            // either of them finishes.
            ratingSettings.ratingValue = rating
        }

        if (!config.fiveStarOnly) {
            starViews.onEach { starView ->
                starView.setOnClickListener {
                    haptics.perform(Any::class.java)
                    // Index 0 gives rating 1 and index 4 gives rating 5.
                    val newId = starViews.indexOf(starView) + 1
                    // Tapping the already-selected star skips the redraw, but the button is still
                    // enabled.
                    if (!(UnsetId(rating) isSame newId)) {
                        rating = newId
                        resetStars()
                    }
                    rateButton.isEnabled = true
                }
            }
        } else {
            // In fiveStarOnly mode there are no star listeners or intro, so the icon and texts for
            // 5 are shown at once.
            resetStars()
        }

        // A clickable view consumes its taps, so touches on the card are not handled by the
        // outside view under it.
        contentView.isClickable = true
        // 16 dp converted with the system density, for example 16 × 2.625 = 42 px.
        val radiusInPixels = Resources.getSystem().displayMetrics.run {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                this
            )
        }
        // The bottom sheet rounds only its top corners, while the card rounds all four.
        contentView.background = with(ShapeAppearanceModel.builder()) {
            if (config.bottomSheetLayout) {
                setTopRightCorner(CornerFamily.ROUNDED, radiusInPixels)
                setTopLeftCorner(CornerFamily.ROUNDED, radiusInPixels)
            } else {
                setAllCorners(CornerFamily.ROUNDED, radiusInPixels)
            }
        }.build().let {
            MaterialShapeDrawable(it).apply {
                fillColor = ThemeUtils.getColorStateList(this@EmpowerRatingScreen, R.attr.colorSurface)
            }
        }

        if (config.bottomSheetLayout) {
            val scrollView = ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0)

            // A one-shot listener removed on its first call. It waits for layout so the height is
            // known, places the sheet one content height below, and springs it up to 0.
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val offset = contentView.height.toFloat()
                    scrollView.translationY = offset
                    SpringAnimations.animate(scrollView, DynamicAnimation.TRANSLATION_Y).apply {
                        animateToFinalPosition(0f)
                    }
                }
            })
        }
    }

    /**
     * fiveStarOnly has no intro, which matches resetStars being called directly for that mode.
     */
    private fun showIntroAnimation() {
        if (config.fiveStarOnly) {
            return
        }

        introAnimationJob =
            lifecycleScope.launch {
                // After 600 ms every star animates in concurrently. coroutineScope waits for all
                // of them, then after 300 ms each star is shown.
                delay(600)
                coroutineScope {
                    starViews.forEachIndexed { index, view ->
                        launch { view.animateIn(index) }
                    }
                }
                delay(300)
                starViews.forEach { view ->
                    view.show()
                }
            }
        // Cancellation from resetStars or from lifecycle teardown calls hide on every star. Normal
        // completion does not.
        introAnimationJob?.invokeOnCompletion {
            if (it is CancellationException) {
                starViews.onEach { starView -> starView.hide() }
            }
        }
    }

    /**
     * Swaps the title for the headline, subtitle and icon, stops the intro, then refreshes stars,
     * icon and texts for the current rating.
     */
    private fun resetStars() {
        introAnimationJob?.cancel()
        titleView.visibility = View.INVISIBLE
        headlineView.visibility = View.VISIBLE
        subtitleView.visibility = View.VISIBLE
        separatorView.visibility = View.INVISIBLE
        iconView.visibility = View.VISIBLE
        updateStars()
        updateIcon()
        updateTexts()
    }

    /**
     * For rating 3, indices 0 to 2 get the low colour and indices 3 to 4 are reset. For 5, all
     * five get the high colour and the range 5..4 is empty. The tint is posted to the next loop
     * pass while reset runs at once.
     */
    private fun updateStars() {
        val numSelectedIdxs = 0 until rating
        for (idx in numSelectedIdxs) {
            starViews[idx].post {
                starViews[idx].setColorFilter(getStarColor())
            }
        }
        val remaining = rating..4
        for (idx in remaining) {
            starViews[idx].reset()
        }
        // The last star pulses when 5 is picked by a tap, but not when 5 is preset by
        // fiveStarOnly.
        if (rating == 5 && !config.fiveStarOnly) {
            lastStar.pulse()
        }
    }

    /**
     * fiveStarOnly always shows the app icon, and other modes show an icon chosen by rating.
     */
    private fun updateIcon() {
        if (!config.fiveStarOnly) iconView.setImageResource(RatingResources.iconRes(rating)) else iconView.setImageResource(
            R.drawable.appIcon
        )
    }

    private fun updateTexts() {
        headlineView.setText(RatingResources.titleRes(rating))
        subtitleView.setText(RatingResources.subtitleRes(rating))
        // The store name comes from the store intent. Any store other than the two listed throws
        // IllegalStateException through error.
        val storeName = StoreLinkBuilder.fromIntent(config.storeIntent).let {
            when (it) {
                StoreType.GOOGLE -> "Google Play"
                StoreType.HUAWEI -> "AppGallery"
                else -> error("Unknown store!")
            }
        }
        // The button text resource depends on the rating and the store threshold, and the store
        // name is formatted into it.
        rateButton.text = getString(
            RatingResources.buttonTextRes(rating, config.minRatingToRedirectToStore),
            storeName
        )
    }

    /**
     * Starts the feedback screen, then finishes with no transition. No result is set on this path,
     * so the contract reports false.
     */
    private fun finishWithResult() {
        sendFeedback()
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Records the feedback choice, then grows the content from its current size to the size of the
     * root's first child. finishWithResult runs only if that animation completes.
     */
    private fun goToIssues(rating: Int) = lifecycleScope.launch {
        ratingSettings.userChoice = RatingUserChoice.FEEDBACK
        logEvent(RatingEventFactory.selectIssueShowEvent(rating))

        val oldHeight = contentView.height
        val finalHeight = ActivityCompat.requireViewById<ViewGroup>(
            this@EmpowerRatingScreen,
            android.R.id.content
        ).getChildAt(0).height

        val valueAnimator = ValueAnimator.ofInt(oldHeight, finalHeight)
        valueAnimator.interpolator = FastOutSlowInInterpolator()
        setupHeightAnimation(valueAnimator)
        setupWidthAnimation(valueAnimator)
        // Disabled so a second tap cannot start another animation while this one runs.
        disableRateButton()

        valueAnimator.start()
        // Suspends until the animator ends. If the coroutine is cancelled, the animator is
        // cancelled too, and an animator cancelled by other means cancels the coroutine, so
        // feedback is not opened.
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { valueAnimator.cancel() }

            val listener = object : AnimatorListenerAdapter() {
                // Stays true unless the animation gets cancelled.
                private var endedNormally = true

                override fun onAnimationCancel(animation: Animator) {
                    endedNormally = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Removed first so a later end cannot reach an already finished continuation.
                    animation.removeListener(this)
                    // The isActive check keeps a resume or cancel from running on a continuation
                    // that has already been cancelled.
                    if (continuation.isActive) {
                        if (endedNormally) {
                            continuation.resume(Unit)
                        } else {
                            continuation.cancel()
                        }
                    }
                }
            }

            valueAnimator.addListener(listener)
        }

        finishWithResult()
    }

    private fun disableRateButton() {
        rateButton.isEnabled = false
    }

    /**
     * The bottom sheet springs down by its own height and finishes when the spring ends. The card
     * finishes at once with the slide transition.
     */
    private fun dismiss() {
        if (config.bottomSheetLayout) {
            val offset = contentView.height.toFloat()
            val scrollView = ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0)
            SpringAnimations.doOnEnd(SpringAnimations.animate(scrollView, DynamicAnimation.TRANSLATION_Y)) {
                finish()
            }.apply {
                animateToFinalPosition(offset)
            }
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        }
    }

    /**
     * On each frame the top constraint is dropped and the animated height applied. Alpha and
     * corner interpolation both fall as 1 minus the fraction, so at 0.25 the dimmed views sit at
     * alpha 0.75 and the corners at 75 percent.
     */
    private fun setupHeightAnimation(valueAnimator: ValueAnimator) {
        valueAnimator.addUpdateListener { anim ->
            val layoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.height = anim.animatedValue as Int
            contentView.layoutParams = layoutParams

            getDimmedViews().onEach { view ->
                view.alpha = 1 - anim.animatedFraction
            }

            val background = (contentView.background as? MaterialShapeDrawable)
            background?.interpolation = 1 - anim.animatedFraction
        }
    }

    /**
     * Width follows the same fraction. For example, old 800, final 1080 and fraction 0.5 give 800
     * + 140 = 940.
     */
    private fun setupWidthAnimation(valueAnimator: ValueAnimator) {
        val oldWidth = contentView.width
        val finalWidth = ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content).getChildAt(0).width
        val diff = finalWidth - oldWidth

        valueAnimator.addUpdateListener { anim ->
            val layoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
            // The max-width cap is removed so the content can widen past it.
            layoutParams.matchConstraintMaxWidth = ConstraintLayout.LayoutParams.UNSET
            layoutParams.width =
                (oldWidth + (diff * anim.animatedFraction).roundToInt())
            contentView.layoutParams = layoutParams
        }
    }

    /**
     * Appends the rating to a copy of the configured email params and overrides the application's
     * feedback config with this screen's settings. The application must implement
     * FeedbackConfigProvider, or the cast throws.
     */
    private fun sendFeedback() {
        val emailParams = config.emailParams.toMutableList()
        emailParams.add(rating.toString())
        val feedbackConfig =
            (application as FeedbackConfigProvider).feedbackConfig.copy(
                emailParams = emailParams,
                rating = rating,
                isDarkTheme = config.isDarkTheme,
                purchaseConfig = config.purchaseInput,
                isVibrationEnabled = config.isVibrationEnabled,
                isSoundEnabled = config.isSoundEnabled,
                sendEmailDirectly = config.openEmailDirectly,
            )
        FeedbackActivity.start(this, feedbackConfig)
    }

    /**
     * Disables the button, records the rate choice and waits 200 ms. It then finishes with
     * RESULT_OK whether or not the store intent could be opened.
     */
    private fun openStore(context: Context, selectedRating: Int, storedRating: Int) =
        lifecycleScope.launch {
            disableRateButton()
            ratingSettings.userChoice = RatingUserChoice.RATE_APP
            delay(200)

            // If no activity resolves the store intent, no time mark, resume hook, store logging
            // or navigation happens, but the finish below still runs.
            if (EmailIntentUtils.canResolveIntent(context, config.storeIntent)) {
                ratingSettings.markStoreTimeMark()
                Handler(mainLooper).postDelayed(
                    {
                        // The next process resume, typically on return from the store, records the
                        // rating once. The listener is registered 1000 ms after the store mark.
                        ProcessLifecycleOwner.get().lifecycle.onResumeOnce {
                            Launcher.recordRating(ratingSettings, selectedRating)
                        }
                    },
                    1000L
                )
                // The second field is "menu" for menu launches and the stored show count
                // otherwise.
                logEvent(
                    RatingEventFactory.empowerStoreOpenEvent(
                        rating, if (menuLaunched) MENU else ratingSettings.showCount
                            .toString(), storedRating
                    )
                )
                logWithParams("GoToAppStore")
                IntentActivityUtils.startIntent(context, config.storeIntent)
            }

            logEvent(RatingEvents.Finished)
            setResult(Activity.RESULT_OK)
            finish()
        }

    companion object Launcher {
        /**
         * Held in the companion, so it outlives this activity. Each call to show sets it and
         * openStore reads it.
         */
        private var menuLaunched = false

        /**
         * Returns true only when the screen was started. If no config is passed and the
         * application is not a RatingConfigProvider, the cast failure is routed to
         * failMissingImplementation.
         */
        fun show(
            activity: Activity,
            config: RatingConfig? = null,
            menuLaunch: Boolean = false,
        ): Boolean {
            // An explicit config wins. Otherwise the application must implement
            // RatingConfigProvider, or failMissingImplementation is called.
            val configLocal = runCatching {
                config ?: (AndroidApplication.getInstance() as RatingConfigProvider).ratingConfig
            }.getOrElse { failMissingImplementation(RatingConfigProvider::class.java) }
            val ratingSettings = RatingPreferences(configLocal.persistenceScope)

            // A pending store return is recorded before any early return, so it is logged even
            // when nothing is shown.
            if (ratingSettings.hasStoreTimeMark()) {
                recordRating(ratingSettings)
            }
            // isInMultiWindowMode exists only from API 24, so older versions skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
                return false
            }
            if (!activity.isOnline) {
                return false
            }

            val ratingPolicyStatus = createTimedPolicy(configLocal).state
            if (ratingPolicyStatus.shouldShow) {
                // The policy's attempt is persisted unless it is -1.
                if (ratingPolicyStatus.attempt != -1) {
                    RatingPreferences(
                        configLocal.persistenceScope
                    ).attempt = ratingPolicyStatus.attempt
                }
                menuLaunched = menuLaunch
                activity.startActivityForResult(
                    RatingContract.IntentFactory.createIntent(
                        activity,
                        configLocal
                    ), RATING_REQUEST_CODE
                )
                // The slide transition is used only for the card layout, matching the card branch
                // of dismiss.
                if (!configLocal.bottomSheetLayout)
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
                // The event carries the stored rating from before this showing and is logged
                // before markShown.
                logEvent(
                    RatingEventFactory.empowerShowEvent(
                        ratingSettings.ratingValue, if (menuLaunch) MENU else ratingSettings.showCount
                            .toString()
                    )
                )
                ratingSettings.markShown()
                return true
            }
            return false
        }

        /**
         * Defaults to the stored rating. The store time is updated first, so the event carries the
         * updated value.
         */
        fun recordRating(
            ratingSettings: RatingStorage,
            rating: Int = ratingSettings.ratingValue,
        ) {
            ratingSettings.updateStoreTime()
            logEvent(
                RatingEventFactory
                    .returnAfterStoreOpenEvent(ratingSettings.storeTime, rating)
            )
        }
    }

    /**
     * Lets callers launch the screen through the Activity Result API, and the result is true only
     * for RESULT_OK.
     */
    class RatingContract :
        ActivityResultContract<RatingConfig, Boolean>() {

        companion object IntentFactory {
            /**
             * Shared by show and by the contract, so both put the config under the same key.
             */
            fun createIntent(context: Context, config: RatingConfig): Intent {
                return Intent(context, EmpowerRatingScreen::class.java).apply {
                    putExtra(KEY_CONFIG, config)
                }
            }
        }

        override fun createIntent(context: Context, input: RatingConfig): Intent {
            return IntentFactory.createIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }
}
