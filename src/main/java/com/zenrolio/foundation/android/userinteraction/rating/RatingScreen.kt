/*
 * Shows a bottom card that asks for a one-to-five star rating and then sends the user either to a
 * feedback screen or to a store intent. The RatingConfig comes from the launching intent, and
 * RatingPreferences records which way the user went. onCreate applies orientation, night mode and
 * theme before the layout exists, then setupViews wires the listeners and slides the card up with
 * a spring. A star tap runs selectStar, which updates the stars, face image and text. Submit
 * compares the rating with config.ratingThreshold. The animations run in lifecycleScope coroutines
 * that suspend on the awaitEnd, awaitFinish and awaitLottieEnd helpers. launchIfAllowed in the
 * companion decides whether the screen is started at all.
 */
package com.zenrolio.foundation.android.userinteraction.rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.ViewGroup
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.core.view.updateLayoutParams
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import animations.SpringAnimations
import com.airbnb.lottie.LottieAnimationView
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityRatingBinding
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import network.connectivity.isOnline
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import haptics.FeedbackPlayer
import errors.failMissingImplementation
import app.util.EmailIntentUtils
import app.util.IntentActivityUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.logError
import logging.logEvent
import app.rating.RatingConfigProvider
import app.rating.RatingEventFactory
import app.rating.createPolicy
import app.rating.RatingPreferences
import app.rating.RatingUserChoice
import ratingsupport.StoreRatingEvent
import theme.ThemeUtils
import transitions.CardRevealTransition
import transitions.RatingSelectTransition
import userinteraction.InteractionEvents
import userinteraction.R
import viewbinding.viewBindingActivity
import kotlin.coroutines.resume
import kotlin.math.roundToInt

class RatingScreen : BaseActivity(R.layout.rating_screen) {

    /**
     * Read on first access, which is in onCreate. check throws IllegalStateException when the
     * extra is absent, and the cast fails if the extra is another Parcelable type.
     */
    private val config: RatingConfig by lazy {
        check(intent.hasExtra(KEY_CONFIG)) { "Intent does not contain a value with the key: $KEY_CONFIG." }
        intent.getParcelableExtra<Parcelable>(KEY_CONFIG) as RatingConfig
    }
    /**
     * Built on first use without synchronization. It is only touched from click handlers and
     * lifecycleScope coroutines, which run on the main thread.
     */
    private val preferences by lazy(LazyThreadSafetyMode.NONE) { RatingPreferences(config.persistenceScope) }

    /**
     * Binds the first child of the content frame, so it must not be read before the activity's
     * layout has been set.
     */
    private val binding: ActivityRatingBinding by viewBindingActivity { ActivityRatingBinding.bind(ActivityCompat.requireViewById<ViewGroup>(it, android.R.id.content).getChildAt(0)) }
    private val positiveColor by lazy { ContextCompat.getColor(this, R.color.rating_positive) }
    private val negativeColor by lazy { ContextCompat.getColor(this, R.color.rating_negative) }
    private val neutralColor by lazy { ContextCompat.getColor(this, R.color.rating_neutral) }

    /**
     * -1 means no star is chosen yet. selectStar stores 1..5, and the update methods assume that
     * range.
     */
    private var rating = -1

    /**
     * Keyed 1..5 only. getValue throws NoSuchElementException for any other key, so the face
     * updates must run after a rating has been chosen.
     */
    private val faceStates = mapOf(
        1 to FaceState(R.drawable.rating_face_1, R.string.rating_text_1),
        2 to FaceState(R.drawable.rating_face_2, R.string.rating_text_2),
        3 to FaceState(R.drawable.rating_face_3, R.string.rating_text_3),
        4 to FaceState(R.drawable.rating_face_4, R.string.rating_text_4),
        5 to FaceState(R.drawable.rating_face_5, R.string.rating_text_5)
    )

    /**
     * Keeps the running fireworks coroutine so that playFireworks does not start a second one on
     * top of it.
     */
    private var fireworksJob: Job? = null
    private val feedbackPlayer = FeedbackPlayer()

    /**
     * Back goes through dismiss, so the card slides down before the activity finishes.
     */
    override fun onBackPressed() {
        dismiss()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 23 a missing config is logged and the screen closes instead of letting the config
        // getter throw. super.onCreate still runs first, because an Activity must call it even
        // when it finishes at once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !intent.hasExtra(KEY_CONFIG)) {
            logError("RD-1251", IllegalStateException("No rating config in intent"))
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // The portrait lock is skipped on API 26 even when the config asks for it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && config.forcePortraitOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Night mode and theme are set before super.onCreate, so the layout is inflated with them.
        delegate.localNightMode =
            if (config.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        setTheme(config.styleResId)
        super.onCreate(savedInstanceState)
        // The flags set here govern the play() calls made on star and submit taps.
        feedbackPlayer.configure(config.isVibrationEnabled, config.isSoundEnabled)

        // A transparent window background, so only the card paints over the previous screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setupViews()
    }

    private fun setupViews() {
        // A tap outside the card dismisses it, just as Back does.
        binding.touchOutside.setOnClickListener { dismiss() }

        // In five-star-only mode the stars get no click listeners. Star 5 is selected for the user
        // at the end of this method.
        if (!config.fiveStarOnly) {
            for (star in starViews) {
                star.setOnClickListener { onStarClick(it) }
            }
        }

        // 30dp is converted to pixels with the system display metrics. Only the top corners are
        // rounded, because the card sits on the bottom edge.
        val cornerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics)
        val shapeAppearanceModelBuilder = ShapeAppearanceModel.builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
            .setTopRightCorner(CornerFamily.ROUNDED, cornerSize)

        val background = MaterialShapeDrawable(
            shapeAppearanceModelBuilder.build()
        ).apply {
            fillColor = ColorStateList.valueOf(
                ThemeUtils.getColor(this@RatingScreen, R.attr.foundationSheetFill)
            )
        }
        binding.background.background = background

        // The fireworks view is sized to 2.5 times star 5. For example, a 40px star gives a 100px
        // view. If the star is not laid out yet, a one-shot layout listener removes itself and
        // does the sizing on the first layout.
        val lastStar = binding.star5
        if (lastStar.isLaidOut && !lastStar.isLayoutRequested) {
            binding.fireworks.updateLayoutParams {
                height = (lastStar.height * 2.5f).toInt()
                width = (lastStar.width * 2.5f).toInt()
            }
        } else {
            lastStar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)

                    binding.fireworks.updateLayoutParams {
                        height = (view.height * 2.5f).toInt()
                        width = (view.width * 2.5f).toInt()
                    }
                }
            })
        }

        binding.button.setOnClickListener { onSubmitClick(it) }

        val contentView = binding.root

        // Runs once, after the first layout, when the card height is known. The whole content is
        // pushed down by that height and sprung back to 0, and SlideInListener reveals the card
        // views on the way up.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val cardHeight = binding.background.height.toFloat()
                contentView.translationY = cardHeight

                val listener = SlideInListener(cardHeight, this@RatingScreen)
                val slideIn = SpringAnimations.animate(contentView, DynamicAnimation.TRANSLATION_Y)
                slideIn.addUpdateListener(listener).animateToFinalPosition(0f)
            }
        })

        // Posted so the preselection runs after the pending layout work rather than during setup.
        if (config.fiveStarOnly) {
            binding.star5.post { selectStar(binding.star5) }
        }
    }

    private fun selectStar(view: View) {
        // starViews is ordered star1..star5, so position plus one is the rating. Choosing the same
        // rating again returns early, so the transition and fireworks are not replayed.
        val index = starViews.indexOf(view) + 1
        if (rating == index) return
        rating = index

        // The set is cloned from the current root, edited, and applied after the star and face
        // updates. This hides the intro and shows the face, text and button.
        val set = ConstraintSet()
        set.clone(binding.root)

        set.setVisibility(R.id.intro_title, ConstraintSet.INVISIBLE)

        set.setVisibility(R.id.intro_message, ConstraintSet.INVISIBLE)

        set.setVisibility(R.id.face_text, ConstraintSet.VISIBLE)

        set.setVisibility(R.id.face_image, ConstraintSet.VISIBLE)

        set.setVisibility(R.id.button, ConstraintSet.VISIBLE)

        updateStars()
        updateFaceImage()
        updateFaceText()

        // In five-star-only mode the face text is replaced by the preselected text.
        if (config.fiveStarOnly) {

            set.setVisibility(R.id.face_text, ConstraintSet.GONE)

            set.setVisibility(R.id.preselected_text, ConstraintSet.VISIBLE)
        }

        set.applyTo(binding.root)

        RatingSelectTransition().let {
            TransitionManager.beginDelayedTransition(binding.root, it)
        }
    }

    private fun onStarClick(view: View) {
        feedbackPlayer.play()
        selectStar(view)
    }

    private fun onSubmitClick(view: View) {
        feedbackPlayer.play()
        // With a threshold of 4, a rating of 3 goes to the feedback screen and 4 or 5 goes to the
        // store. A threshold of 0 or lower means every rating goes to the store.
        when {
            rating < config.ratingThreshold -> goToIssues()
            else -> openStore(this)
        }
    }

    /**
     * The first `rating` stars are tinted and the rest are cleared. With rating 3, stars 1 to 3
     * get the positive color and stars 4 and 5 are cleared. The tint is posted to the view's
     * queue, while the clear happens at once.
     */
    private fun updateStars() {
        starViews.take(rating).forEach { view ->
            view.post {
                view.setColorFilter(ratingColor)
            }
        }

        starViews.takeLast(starViews.size - rating).forEach { view ->
            view.clearColorFilter()
        }

        // Fireworks play only when the user picked five stars themselves, not for the preselected
        // star.
        if (rating == 5 && !config.fiveStarOnly) {
            playFireworks()
        }
    }

    private fun playFireworks() {
        // A new run starts only if there is no job yet or the previous one has completed or been
        // cancelled.
        val fireworksJob = fireworksJob
        if (fireworksJob?.isActive != true) {
            this.fireworksJob = playFireworksAnimation()
        }
    }

    private fun updateFaceImage() {
        when {
            // In five-star-only mode the image is always the five-star face, whatever faceStates
            // holds.
            !config.fiveStarOnly -> {
                val faceState = faceStates.getValue(rating)
                binding.faceImage.setImageResource(faceState.faceRes)
            }

            else -> {

                binding.faceImage.setImageResource(R.drawable.rating_face_5)
            }
        }
    }

    private fun updateFaceText() {
        when {
            // getText keeps any styling in the title string. The title and message are joined with
            // a newline into the preselected text view.
            config.fiveStarOnly ->

                binding.preselectedText.text = TextUtils.concat(
                    getText(R.string.rating_preselected_title),
                    "\n",
                    getString(R.string.rating_preselected_message)
                )

            else -> {
                val faceState = faceStates.getValue(rating)
                binding.faceText.setText(faceState.faceTextRes)
            }
        }

        // Ratings 1 and 2 get ratingColor, which is the negative color below 3. Any other rating
        // gets the neutral color. The color is set even when face_text is hidden.
        val headlineColor = when (rating) {
            1, 2 -> ratingColor

            else -> neutralColor
        }
        binding.faceText.setTextColor(headlineColor)
    }

    /**
     * Records FEEDBACK and grows the card from its own height to the root's height, and from its
     * width to the root's width. The button is disabled so a second tap cannot start another run.
     * If the coroutine is cancelled, awaitEnd cancels the animator and the feedback screen is not
     * opened.
     */
    private fun goToIssues(): Job = lifecycleScope.launch {

        preferences.userChoice = RatingUserChoice.FEEDBACK
        val heightAnimator = ValueAnimator.ofInt(binding.background.height, binding.root.height)
        heightAnimator.interpolator = FastOutSlowInInterpolator()
        setupHeightAnimation(heightAnimator)
        setupWidthAnimation(heightAnimator)
        disableButton()
        heightAnimator.start()
        heightAnimator.awaitEnd()

        finishWithResult()
    }

    /**
     * topToTop is unset so the card is held only by its other constraints while its height is set
     * each frame. The faces fade from 1 to 0, and the shape interpolation goes from 1 to 0, which
     * flattens the rounded corners.
     */
    private fun setupHeightAnimation(animator: ValueAnimator) {
        animator.addUpdateListener {
            binding.background.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                height = it.animatedValue as Int
            }

            for (face in faceViews) {
                face.alpha = 1f - it.animatedFraction
            }

            (binding.background.background as? MaterialShapeDrawable)?.apply {
                interpolation = 1f - it.animatedFraction
            }
        }
    }

    private fun setupWidthAnimation(animator: ValueAnimator) {
        // The start width and offset are captured before the animator starts. For a 600px card in
        // a 1080px root, the offset is 480, and at fraction 0.5 the width is 840. The max-width
        // cap is cleared so it cannot stop the growth.
        val cardWidth = binding.background.width
        val cardWidthOffset = binding.root.width - cardWidth

        animator.addUpdateListener {
            binding.background.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintMaxWidth = ConstraintLayout.LayoutParams.UNSET
                width = cardWidth + (cardWidthOffset * it.animatedFraction).roundToInt()
            }
        }
    }

    private fun disableButton() {
        binding.button.isEnabled = false
    }

    /**
     * Disables the button, records RATE_APP and waits 200ms. The store intent is started and
     * logged only if something can handle it, but the event, RESULT_OK and finish happen either
     * way.
     */
    private fun openStore(context: Context): Job = lifecycleScope.launch {

        disableButton()
        preferences.userChoice = RatingUserChoice.RATE_APP
        delay(200)
        if (EmailIntentUtils.canResolveIntent(context, config.storeIntent)) {
            logEvent(RatingEventFactory.storeOpenEvent(rating))
            IntentActivityUtils.startIntent(context, config.storeIntent)
        }
        InteractionEvents.post(StoreRatingEvent)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * No result is set here, so the caller sees the default RESULT_CANCELED, which the contract
     * maps to false. overridePendingTransition(0, 0) removes the window animation for the
     * hand-off.
     */
    private fun finishWithResult() {
        openFeedback()
        overridePendingTransition(0, 0)
        finish()
    }

    private fun openFeedback() {
        // A copy of the config tags with the rating appended. Tags ["a"] with rating 2 give ["a",
        // "2"], and config.emailParams itself is unchanged.
        val tags = config.emailParams.toMutableList().apply {
            add(rating.toString())
        }

        // Throws ClassCastException if the application does not implement FeedbackConfigProvider.
        val baseConfig = (application as FeedbackConfigProvider).feedbackConfig

        // The application's feedback config is the base. Theme, tags, rating, purchase input,
        // vibration, sound and the direct-email flag come from this screen's config.
        val feedbackConfig = baseConfig.copy(
            isDarkTheme = config.isDarkTheme,
            emailParams = tags,
            rating = rating,
            purchaseConfig = config.purchaseInput,
            isVibrationEnabled = config.isVibrationEnabled,
            isSoundEnabled = config.isSoundEnabled,
            sendEmailDirectly = config.openEmailDirectly
        )

        FeedbackActivity.start(this, feedbackConfig)
    }

    /**
     * Four stages, each awaited except the rebound. First, star 5 and the fireworks view grow to
     * 1.5 times and shift right and up over 180ms. Next, the star's X scale collapses to 0 over
     * 80ms and springs back to 1.5 while the Lottie animation plays. Finally, after Lottie ends,
     * the star returns to scale 1 and no translation over 180ms.
     */
    private fun playFireworksAnimation(): Job = lifecycleScope.launch {

        ValueAnimator.ofInt(0, 1)
            .apply {
                interpolator = FastOutSlowInInterpolator()
                duration = 180

                // Both shifts scale with the star's size, at 6% of its width and height. The
                // vertical one is negative, so the shift goes upward.
                val shiftX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                    binding.star5.width * 0.06f,
                    Resources.getSystem().displayMetrics
                )
                val shiftY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                    -binding.star5.height * 0.06f,
                    Resources.getSystem().displayMetrics
                )
                addUpdateListener {
                    binding.star5.apply {
                        scaleX = 1f + (0.5f * it.animatedFraction)
                        scaleY = 1f + (0.5f * it.animatedFraction)
                        translationX = shiftX * it.animatedFraction
                        translationY = shiftY * it.animatedFraction
                    }

                    binding.fireworks.apply {
                        scaleX = 1f + (0.5f * it.animatedFraction)
                        scaleY = 1f + (0.5f * it.animatedFraction)
                        translationX = shiftX * it.animatedFraction
                        translationY = shiftY * it.animatedFraction
                    }
                }
            }
            .also { fireworksStartAnimator ->
                fireworksStartAnimator.start()
                fireworksStartAnimator.awaitEnd()
            }

        val fireworksStarScaleZeroAnimator =
            ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 0f)
                .apply {
                    interpolator = FastOutSlowInInterpolator()
                    duration = 80
                }
        fireworksStarScaleZeroAnimator.start()
        fireworksStarScaleZeroAnimator.awaitEnd()

        ObjectAnimator.ofFloat(binding.star5, View.SCALE_X, 1.5f)
            .apply {
                interpolator = FastOutSlowInInterpolator()
                duration = 80
            }
            .start()

        binding.fireworks.playAnimation()
        binding.fireworks.awaitLottieEnd()

        binding.star5
            .animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(180)
            .scaleY(1f)
            .scaleX(1f)
            .translationY(0f)
            .translationX(0f)
            .awaitFinish()
    }

    /**
     * Springs the content down by the card height, then finishes in the end callback. Until then
     * the activity stays open.
     */
    private fun dismiss() {
        val cardHeight = binding.background.height.toFloat()
        SpringAnimations.doOnEnd(SpringAnimations.animate(binding.root, DynamicAnimation.TRANSLATION_Y)) { finish() }
            .animateToFinalPosition(cardHeight)
    }

    /**
     * Animator.cancel reports onAnimationCancel before onAnimationEnd, so the flag tells a
     * cancelled run from a normal end. A cancelled animator cancels the waiting coroutine, and a
     * cancelled coroutine cancels the animator. The listener removes itself, so a later start of
     * the same animator does not resume anything.
     */
    private suspend fun Animator.awaitEnd() =
        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation { cancel() }
            addListener(object : AnimatorListenerAdapter() {
                private var notCancelled = true
                override fun onAnimationCancel(animation: Animator) {
                    notCancelled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (cont.isActive) {
                        if (notCancelled) {
                            cont.resume(Unit)
                        } else {
                            cont.cancel()
                        }
                    }
                }
            })
        }

    /**
     * withEndAction runs only when the animation ends normally. A cancel of the coroutine cancels
     * the property animation.
     */
    private suspend fun ViewPropertyAnimator.awaitFinish() =
        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation { cancel() }
            withEndAction { cont.resume(Unit) }
        }

    /**
     * Works like awaitEnd, but listens on the Lottie view. Cancelling the coroutine stops the
     * Lottie animation.
     */
    private suspend fun LottieAnimationView.awaitLottieEnd() =
        suspendCancellableCoroutine<Unit> { cont ->
            cont.invokeOnCancellation { cancelAnimation() }
            addAnimatorListener(object : AnimatorListenerAdapter() {
                private var notCancelled = true
                override fun onAnimationCancel(animation: Animator) {
                    notCancelled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    if (cont.isActive) {
                        if (notCancelled) {
                            cont.resume(Unit)
                        } else {
                            cont.cancel()
                        }
                    }
                }
            })
        }

    // Low ratings use the negative color, three stars and more the positive one
    private val ratingColor: Int
        get() = if (rating < 3) negativeColor else positiveColor

    /**
     * Rebuilt from the binding on each read, in the order star1 to star5, so indexOf plus one
     * matches the rating.
     */
    private val starViews: List<ImageView>
        get() = binding.let { listOf(it.star1, it.star2, it.star3, it.star4, it.star5) }

    /**
     * The stars plus the face image and text, which are faded out as the card expands in
     * goToIssues.
     */
    private val faceViews: List<View>
        get() {
            return buildList {
                addAll(starViews)
                add(binding.faceImage)
                add(binding.faceText)
            }
        }

    /**
     * Pairs a face drawable with its caption string for one rating.
     */
    private data class FaceState(
        val faceRes: Int,
        val faceTextRes: Int,
    )

    /**
     * Returns true only for RESULT_OK, which only openStore sets. The feedback path, dismiss and
     * Back all yield false.
     */
    class RatingContract : ActivityResultContract<RatingConfig, Boolean>() {
        override fun createIntent(context: Context, input: RatingConfig): Intent {
            return IntentFactory.createIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }

        companion object IntentFactory {
            fun createIntent(context: Context, input: RatingConfig): Intent {
                // The oldScreen flag picks this activity or EmpowerRatingScreen. Both receive the
                // config under KEY_CONFIG.
                return if (input.oldScreen) {
                    Intent(context, RatingScreen::class.java).apply {
                        putExtra(KEY_CONFIG, input)
                    }
                } else {
                    Intent(context, EmpowerRatingScreen::class.java).apply {
                        putExtra(KEY_CONFIG, input)
                    }
                }
            }
        }
    }

    /**
     * Follows the slide-in spring. Once the translation reaches 90% of the card height or less, it
     * posts a reveal of rating_content. For a 500px card, that happens at 450. The flag is set
     * only when the posted reveal runs.
     */
    private class SlideInListener(
        private val cardHeight: Float,
        private val screen: RatingScreen
    ) : DynamicAnimation.OnAnimationUpdateListener {
        private var isCardViewsVisibleApplied = false

        private fun applyCardViewsVisibility() {
            isCardViewsVisibleApplied = true

            val constraints = ConstraintSet()
            constraints.clone(screen.binding.root)
            constraints.setVisibility(R.id.rating_content, ConstraintSet.VISIBLE)

            // The reveal transition is skipped in five-star-only mode, so the content appears
            // without it.
            if (!screen.config.fiveStarOnly) {
                TransitionManager.beginDelayedTransition(
                    screen.binding.root,
                    CardRevealTransition()
                )
            }
            constraints.applyTo(screen.binding.root)
        }

        override fun onAnimationUpdate(
            animation: DynamicAnimation<*>?,
            value: Float,
            velocity: Float
        ) {
            if (value <= cardHeight * 0.9f && !isCardViewsVisibleApplied) {
                screen.binding.root.post { applyCardViewsVisibility() }
            }

            (screen.binding.background.background as? MaterialShapeDrawable)?.apply {
                // Corner interpolation tracks progress. At value 250 of a 500px card, it is 0.5,
                // and it reaches 1 at the rest position.
                interpolation = 1f - value / cardHeight
            }
        }
    }

    companion object {
        private const val KEY_CONFIG = "KEY_CONFIG"
        private const val RATING_ACTIVITY_REQUEST = 3635

        fun launchIfAllowed(
            activity: Activity,
            config: RatingConfig?,
        ): Boolean {
            // A null config falls back to the application's RatingConfigProvider. If that lookup
            // or cast throws, failMissingImplementation is called for the provider interface.
            val safeConfig = runCatching {
                config ?: (AndroidApplication.getInstance() as RatingConfigProvider).ratingConfig
            }.getOrElse {
                failMissingImplementation(RatingConfigProvider::class.java)
            }

            // Returns false in multi-window mode on API 24 and up, and whenever the device is
            // offline. In those cases nothing is shown or recorded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
                return false
            }
            if (!activity.isOnline) {
                return false
            }

            val preferences = RatingPreferences(safeConfig.persistenceScope)
            // When the policy allows it, the screen starts without a transition, the show event is
            // logged and markShown is recorded. Only this path returns true.
            if (createPolicy(safeConfig).state.shouldShow) {
                activity.startActivityForResult(
                    RatingContract.IntentFactory.createIntent(activity, safeConfig),
                    RATING_ACTIVITY_REQUEST
                )
                activity.overridePendingTransition(0, 0)
                logEvent(RatingEventFactory.showEvent())
                preferences.markShown()
                return true
            }
            return false
        }
    }
}
