/*
 * Shows a modal activity laid out as either a centered dialog or a bottom sheet, built from a
 * parcelable config in the launching intent, and returns which button closed it. onCreate sets
 * night mode, theme and system bar style before super.onCreate, then populateContent fills the
 * views and calls applyWindowLayout. After the first global layout, applyWindowLayout springs the
 * content in and may burst confetti. Back press, close button, backdrop and both buttons all go
 * through animateDismiss, which springs the content out and then calls finish. The result field
 * carries a button choice from the click listener to finish, which packs it into the result intent
 * and posts a closed event.
 */
package com.zenrolio.foundation.android.userinteraction.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.TypedValueCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.dynamicanimation.animation.DynamicAnimation
import animations.SpringAnimations
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.components.RedistButton
import events.DialogClosedEvent
import events.DialogShownEvent
import haptics.FeedbackPlayer
import insets.InitialPadding
import insets.doOnApplyWindowInsets
import kotlin.math.roundToInt
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import ui.window.windowSizeOf
import userinteraction.R
import userinteraction.InteractionEvents

/**
 * Activity whose content comes from the interaction_dialog layout; views are looked up lazily, so
 * none may be touched before that layout is set.
 */
class InteractionDialog : BaseActivity(R.layout.interaction_dialog) {

    private val konfettiView by lazy { ActivityCompat.requireViewById<KonfettiView>(this, R.id.konfetti) }
    private val backdropView by lazy { ActivityCompat.requireViewById<View>(this, R.id.backdrop) }
    private val imageView by lazy { ActivityCompat.requireViewById<ImageView>(this, R.id.image) }
    private val titleView by lazy { ActivityCompat.requireViewById<TextView>(this, R.id.title) }
    private val messageView by lazy { ActivityCompat.requireViewById<TextView>(this, R.id.message) }
    private val primaryButton by lazy { ActivityCompat.requireViewById<RedistButton>(this, R.id.primary_button) }
    private val secondaryButton by lazy { ActivityCompat.requireViewById<RedistButton>(this, R.id.secondary_button) }
    private val rootView by lazy { ActivityCompat.requireViewById<View>(this, R.id.root) }

    /**
     * Read on first use, in onCreate before super.onCreate; throws IllegalStateException if the
     * extra is absent and ClassCastException if it holds another parcelable type.
     */
    private val config: InteractionDialogConfig by lazy {
        val key = "com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG"
        check(intent.hasExtra(key)) { "Intent does not contain a value with the key: $key." }
        intent.getParcelableExtra<Parcelable>(key) as InteractionDialogConfig
    }

    /**
     * Configured once in onCreate and played on backdrop and button clicks, not on back press or
     * the close button.
     */
    private val clickFeedback = FeedbackPlayer()
    /**
     * Stays NONE unless a button click sets it, so back press, close button and backdrop taps all
     * report NONE.
     */
    private var result = ButtonChoice.NONE

    private val confetti by lazy {
        // Built on first access, either at the end of the entry spring or by confetti.stop() in
        // animateDismiss, which builds it even if it never burst. Particles pick from four colors,
        // five shapes and three sizes, fly in any direction, and fade out within 1500 ms.
        konfettiView.build()
            .addColors(
                0xF05D72,
                0xFFE560,
                0xD1F7FF,
                0x5BB5CF,
            )
            .addShapes(
                Shape.Square,
                Shape.Circle,
                Shape.DrawableShape(checkNotNull(ContextCompat.getDrawable(this, R.drawable.confetti_1)), true),
                Shape.DrawableShape(checkNotNull(ContextCompat.getDrawable(this, R.drawable.confetti_2)), true),
                Shape.DrawableShape(checkNotNull(ContextCompat.getDrawable(this, R.drawable.confetti_3)), true),
            )
            .addSizes(
                Size(12, 6f),
                Size(10, 5f),
                Size(8, 4f),
            )
            .setDirection(0.0, 359.0)
            .setTimeToLive(1500L)
            .setFadeOutEnabled(true)
            .setSpeed(2f, 5f)
    }

    /**
     * Always sets RESULT_OK, even for NONE, so callers must read the choice extra rather than the
     * result code.
     */
    override fun finish() {
        val data = Intent()
        data.putExtra("com.zenrolio.foundation.android.userinteraction.BOTTOM_SHEET_RESULT", result)
        setResult(Activity.RESULT_OK, data)
        InteractionEvents.post(DialogClosedEvent)
        super.finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        animateDismiss()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is locked to sensor portrait on every API level except 26, where the
        // requested orientation is left as is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // Set activity's force night mode to the value equal to the dialog's theme
        delegate.localNightMode = if (config.isDarkTheme) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        // Night mode, theme and window styling are all applied before super.onCreate, ahead of any
        // view setup that happens there.
        setTheme(config.themeResId)
        applySystemBarStyle()

        super.onCreate(savedInstanceState)

        // Posted only on first creation, so a recreated activity does not report the dialog as
        // shown again.
        if (savedInstanceState == null) {
            InteractionEvents.post(DialogShownEvent)
        }

        // A transparent window background leaves only the backdrop and the root's own drawable
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        clickFeedback.configure(config.isVibrationEnabled, config.isSoundEnabled)
        populateContent()
    }

    private fun applyWindowLayout() {
        if (config.style == DialogStyle.SHEET) {
            // Only the sheet, which sits at the bottom edge, is padded for the navigation bar.
            rootView.doOnApplyWindowInsets(InsetsPaddingApplier)
        }

        rootView.background = checkNotNull(
            ContextCompat.getDrawable(
                this, when (config.style) {
                    DialogStyle.DIALOG -> R.drawable.dialog_background
                    DialogStyle.SHEET -> R.drawable.sheet_background
                }
            )
        )

        rootView.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = when (config.style) {
                DialogStyle.DIALOG -> Gravity.CENTER
                DialogStyle.SHEET -> Gravity.BOTTOM
            }

            // On wide windows the root gets the fixed dialog_width and is centered horizontally on
            // top of its vertical gravity, giving CENTER for DIALOG or BOTTOM|CENTER_HORIZONTAL
            // for SHEET.
            if (windowSizeOf(this@InteractionDialog).size.width > 600) {
                width = resources.getDimensionPixelSize(R.dimen.dialog_width)
                gravity = gravity or Gravity.CENTER_HORIZONTAL
            } else {
                val margin = when (config.style) {
                    // 24dp is converted with the system display metrics, for example 72px per side
                    // at density 3. A sheet gets zero margin and spans the full width.
                    DialogStyle.DIALOG -> TypedValueCompat.dpToPx(24f, Resources.getSystem().displayMetrics).roundToInt()
                    DialogStyle.SHEET -> 0
                }

                setMarginEnd(margin)
                setMarginStart(margin)
            }
        }

        // should be deferred until the first layout
        val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
        // The first child of android.R.id.content is the view both the entry and exit springs
        // move.
        val decorView = content.getChildAt(0)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback so the entry animation runs once. Waiting for
                // layout makes rootView.height real; before it the height is 0 and the sheet would
                // not start off-screen.
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val animator = when (config.style) {
                    DialogStyle.DIALOG -> {
                        // The dialog fades in from fully transparent to opaque.
                        decorView.alpha = 0f
                        SpringAnimations.animate(decorView, DynamicAnimation.ALPHA).also {
                            it.spring.finalPosition = 1f
                        }
                    }
                    DialogStyle.SHEET -> {
                        // The sheet starts one root height lower, for example 800px down for an
                        // 800px sheet, and springs back to 0.
                        decorView.translationY = rootView.height.toFloat()
                        SpringAnimations.animate(decorView, DynamicAnimation.TRANSLATION_Y).also {
                            it.spring.finalPosition = 0f
                        }
                    }
                }

                SpringAnimations.doOnEnd(animator) {
                        if (config.showConfetti) {
                            val contentView = ActivityCompat.requireViewById<View>(
                                this@InteractionDialog, android.R.id.content
                            ) as ViewGroup
                            confetti.setPosition(
                                -50f, contentView.getChildAt(0).width + 50f,
                                -150f, -150f
                            ).burst(400)
                        }
                    }
                    .start()
            }
        })
    }

    /**
     * Stops any running confetti, then reverses the entry motion: DIALOG fades to 0 and SHEET
     * slides down by its current height. finish runs when the spring ends.
     */
    private fun animateDismiss() {
        confetti.stop()

        val animator = when (config.style) {
            DialogStyle.DIALOG -> {
                val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
                SpringAnimations.animate(content.getChildAt(0), DynamicAnimation.ALPHA).also {
                    it.spring.finalPosition = 0f
                }
            }
            DialogStyle.SHEET -> {
                // Height is read at dismiss time, so the exit distance matches the current layout.
                val height = rootView.height.toFloat()
                val content = ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup
                SpringAnimations.animate(content.getChildAt(0), DynamicAnimation.TRANSLATION_Y).also {
                    it.spring.finalPosition = height
                }
            }
        }

        SpringAnimations.doOnEnd(animator) {
                finish()
            }
            .start()
    }

    private fun applySystemBarStyle() {
        // Content is drawn edge to edge behind transparent bars. Status bar icons are dark on a
        // light theme and light on a dark one.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView)!!.isAppearanceLightStatusBars = !config.isDarkTheme
    }

    private fun populateContent() {
        applyWindowLayout()

        // Only the click handler depends on hasBackButton; the close button's visibility is not
        // changed here.
        if (config.hasBackButton) {
            findViewById<View>(R.id.close_button).setOnClickListener {
                animateDismiss()
            }
        }

        // Touching outside cancels only when the backdrop is visible; a tap plays feedback and
        // dismisses with result NONE.
        backdropView.visibility = if (config.isCanceledOnTouchOutside) View.VISIBLE else View.GONE
        if (backdropView.visibility == View.VISIBLE) {
            backdropView.setOnClickListener {
                clickFeedback.play()
                animateDismiss()
            }
        }

        // The image is hidden when absent, and its resource is set only when present.
        imageView.visibility = if (config.image != null) View.VISIBLE else View.GONE
        config.image?.let { imageView.setImageResource(it.resId) }

        titleView.text = config.title

        // A null message hides the view and clears any text.
        messageView.visibility = if (config.message == null) View.GONE else View.VISIBLE
        messageView.text = config.message

        // Each button is shown only if its config is present and takes its label from that
        // config's string resource.
        primaryButton.visibility = if (config.positiveButton != null) View.VISIBLE else View.GONE
        config.positiveButton?.let { primaryButton.text = getString(it.textResId) }

        secondaryButton.visibility = if (config.negativeButton != null) View.VISIBLE else View.GONE
        config.negativeButton?.let { secondaryButton.text = getString(it.textResId) }

        // Both buttons share this listener, which picks the choice by view identity. result is set
        // before animateDismiss, so finish, which runs after the spring, sees it. The ButtonClick
        // event is posted right away, before the dialog closes.
        val buttonClickListener = View.OnClickListener { view ->
            clickFeedback.play()
            val choice = if (view == primaryButton) {
                ButtonChoice.PRIMARY
            } else if (view == secondaryButton) {
                ButtonChoice.SECONDARY
            } else {
                ButtonChoice.NONE
            }
            result = choice
            InteractionEvents.post(ButtonClick(choice))
            animateDismiss()
        }
        primaryButton.setOnClickListener(buttonClickListener)
        secondaryButton.setOnClickListener(buttonClickListener)
    }

    // Adds the bottom inset to the view's initial bottom padding
    private object InsetsPaddingApplier : (View, WindowInsetsCompat, InitialPadding) -> Unit {
        /**
         * Padding is rebuilt from the initial value on every dispatch, so repeated insets do not
         * add up. For example, 16px initial plus a 48px navigation bar always gives 64px.
         */
        override fun invoke(view: View, insets: WindowInsetsCompat, initialPadding: InitialPadding) {
            val bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            view.updatePadding(
                bottom = initialPadding.bottom + bottomInsets.bottom,
            )
        }
    }

    /**
     * Put into the result intent by finish. NONE means the dialog closed without a button press.
     */
    enum class ButtonChoice {
        NONE,
        PRIMARY,
        SECONDARY
    }

    /**
     * Chooses the background drawable, gravity, narrow-window margins, inset padding and the enter
     * and exit springs.
     */
    enum class DialogStyle {
        DIALOG,
        SHEET
    }

    companion object
}
