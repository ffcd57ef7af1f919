package com.zenrolio.foundation.android.components

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePaddingRelative
import androidx.dynamicanimation.animation.DynamicAnimation
import animations.SpringAnimations
import com.zenrolio.foundation.android.ColorIds
import com.zenrolio.foundation.android.DrawableIds
import com.zenrolio.foundation.android.ThemeIds
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import theme.ThemeUtils
import userinteraction.R

public class RedistButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * In edit mode the layout preview may not supply the theme MaterialButton needs, so the button
     * is built in a wrapper carrying RedistButtonTheme; at runtime the caller's context is used as
     * is.
     */
    private val button = MaterialButton(if (isInEditMode) ContextThemeWrapper(context, ThemeIds.theme) else context)
    private val progressIndicator = CircularProgressIndicator(if (isInEditMode) ContextThemeWrapper(context, ThemeIds.theme) else context)

    /**
     * Sizes use the system display metrics rather than this view's resources, so they follow the
     * device density and ignore any context-level override.
     */
    private val minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).roundToInt()
    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
    private val defaultIcon by lazy {
        checkNotNull(ContextCompat.getDrawable(context, DrawableIds.drawable))
    }

    /**
     * Every assignment, including the one from XML, runs stateChanged, which also attaches the
     * progress indicator the first time.
     */
    public var state: State by Delegates.observable(State.TEXT) { _, _, newState -> stateChanged(newState) }

    public var text: CharSequence = ""
        set(value) {
            field = value
            // While in PROGRESS the button shows no text; the stored value is applied again when
            // the state leaves PROGRESS.
            if (state != State.PROGRESS) {
                button.text = field
            }
        }

    /**
     * Only shown in TEXT_WITH_ICON; changing it has no effect on the button until the next state
     * assignment.
     */
    public var icon: Drawable? = defaultIcon

    public var font: Typeface? = null
        set(value) {
            field = value
            // The current textStyle is reapplied so changing the font keeps bold or italic.
            button.setTypeface(value, textStyle)
        }

    private var textStyle: Int = Typeface.NORMAL

    init {
        addView(button)
        configureButton()

        with(context.obtainStyledAttributes(attrs, R.styleable.RedistButton, 0, 0)) {

            /**
             * Sets the background color of the button.
             *
             * If no background tint is specified, the background color attribute is used instead.
             */
            backgroundTint = getColor(R.styleable.RedistButton_buttonBackgroundTint, -1)
                .takeIf { hasValue(R.styleable.RedistButton_buttonBackgroundTint) }
                ?.let { ColorStateList.valueOf(it) }
                ?: ColorStateList.valueOf(getColor(R.styleable.RedistButton_buttonBackground, Color.DKGRAY))

            /**
             * Sets the text color of the button.
             */
            textColor = ColorStateList.valueOf(getColor(R.styleable.RedistButton_android_textColor, -1))

            /**
             * Sets the icon color for the button.
             *
             * If no icon color is specified, the button will use the text color for the icon.
             */
            iconColor = getColor(R.styleable.RedistButton_buttonIconTint, -1)
                .takeIf { hasValue(R.styleable.RedistButton_buttonIconTint) }
                ?.let { ColorStateList.valueOf(it) }
                ?: textColor

            /**
             * Specifies the color of the ripple effect that appears when the button is pressed.
             */
            rippleColor = getColorStateList(R.styleable.RedistButton_buttonRippleColor)

            /**
             * The text that should be displayed on the button.
             */
            getString(R.styleable.RedistButton_buttonText)?.let {
                // Assigning through the property keeps the stored text and the button in step; a
                // missing attribute resets to an empty string.
                text = it
            } ?: run {
                text = ""
            }

            /**
             * Specifies whether the text on the button should be transformed to all caps.
             *
             * By default, it is set to `false`.
             */
            button.isAllCaps = getBoolean(R.styleable.RedistButton_buttonTextAllCaps, false)

            /**
             * The size of the text in the button, in pixels; without it the button keeps its own.
             */
            getDimensionPixelSize(R.styleable.RedistButton_buttonTextSize, -1).takeUnless { it == -1 }
                ?.let { textSize = it.toFloat() }

            /**
             * Retrieves the font from the specified attributes.
             *
             * The font is fetched directly if the Android version is Oreo or higher. Otherwise,
             * or if that fails, the attribute is read as a font resource ID and then as a font family name.
             */
            var fontFromAttributes: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFont(R.styleable.RedistButton_android_fontFamily)
            } else {
                null
            }

            if (fontFromAttributes == null) {
                val fontResId = getResourceId(R.styleable.RedistButton_android_fontFamily, -1)
                if (fontResId != -1) {
                    // A resource id that resolves to no font throws here instead of silently
                    // falling back.
                    fontFromAttributes = checkNotNull(ResourcesCompat.getFont(context, fontResId))
                } else {
                    val fontFamily = getString(R.styleable.RedistButton_android_fontFamily).orEmpty()
                    fontFromAttributes = if (fontFamily.isEmpty()) {
                        Typeface.DEFAULT
                    } else {
                        Typeface.create(fontFamily, Typeface.NORMAL)
                    }
                }
            }

            /**
             * The text style for the button.
             *
             * It retrieves the default text style from the XML attributes,
             * specifically the `RedistButton_android_textStyle` attribute.
             * If not specified, it defaults to `normal`.
             */
            textStyle = getInt(R.styleable.RedistButton_android_textStyle, Typeface.NORMAL)

            /**
             * The font used by the button.
             */
            font = fontFromAttributes

            /**
             * The icon shown in the text-with-icon state.
             *
             * If no icon is specified, it defaults to a predefined icon resource.
             */
            icon = getDrawable(R.styleable.RedistButton_buttonIcon) ?: defaultIcon

            /**
             * Sets the current state of the button.
             *
             * The state can be one of the following:
             * - State.TEXT: The button is in text mode.
             * - State.TEXT_WITH_ICON: The button shows text along with an icon.
             * - State.PROGRESS: The button is in a progress state.
             */
            state = State.findByValue(
                getInt(R.styleable.RedistButton_buttonState, State.TEXT.value)
            )

            /**
             * Indicates whether the view is enabled or not.
             */
            isEnabled = getBoolean(R.styleable.RedistButton_android_enabled, true)

            /**
             * The color of the progress indicator used within the RedistButton.
             * The default value is derived from the text color of the button.
             */
            progressIndicatorColor = getColor(R.styleable.RedistButton_progressIndicatorTint, textColor.defaultColor)

            /**
             * Applies a gradient background to the button based on the specified attributes.
             * The colors for the gradient are specified in the `RedistButton_buttonGradient` attribute,
             * and the orientation of the gradient is determined by the `RedistButton_buttonOrientation` attribute.
             * The default orientation is from the top-left (TL) to the bottom-right (BR).
             */
            getResourceId(R.styleable.RedistButton_buttonGradient, -1).takeIf { it != -1 }?.let {
                val gradientColors = resources.getIntArray(it)
                val gradientOrientationIndex = getInteger(
                    R.styleable.RedistButton_buttonOrientation,
                    GradientDrawable.Orientation.TL_BR.ordinal
                )
                // The attribute is used as an ordinal, so 0 is TOP_BOTTOM and 7 is TL_BR; a value
                // outside 0..7 throws.
                val gradientOrientation = GradientDrawable.Orientation.entries[gradientOrientationIndex]
                // Runs after rippleColor is set, since the ripple wrapper reads it.
                setGradientBackground(gradientOrientation, *gradientColors)
            }
            recycle()
        }
    }

    private fun configureButton() = button.apply {
        elevation = 0f
        // Removing the state list animator keeps the button flat when pressed instead of raising
        // its elevation.
        stateListAnimator = null
        minHeight = this@RedistButton.minHeight
        insetBottom = 0
        insetTop = 0
        letterSpacing = 0f
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        cornerRadius = this@RedistButton.cornerRadius.roundToInt()
        setLines(1)
        ellipsize = TextUtils.TruncateAt.END
        val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).roundToInt()
        // Vertical padding becomes the sum of the current top and bottom, so each side is doubled
        // relative to one of them.
        val verticalPadding = paddingTop + paddingBottom
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    private fun configureProgressIndicator() = progressIndicator.apply {
        // With a 48dp min height and 14dp inset per side, the indicator is 20dp across.
        indicatorSize = this@RedistButton.minHeight -
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).roundToInt() * 2
        isIndeterminate = true
        trackCornerRadius = 50
        trackThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).roundToInt()
        setIndicatorColor(progressIndicatorColor)
    }

    private fun stateChanged(state: State) {
        progressIndicator.visibility = if (state == State.PROGRESS) View.VISIBLE else View.GONE
        button.icon = if (state == State.TEXT_WITH_ICON) icon else null
        button.text = if (state != State.PROGRESS) text else null
        button.isClickable = isEnabled && state != State.PROGRESS
        // The end padding is the start padding, plus 8dp in TEXT_WITH_ICON.
        button.updatePaddingRelative(
            end = button.paddingStart +
                if (state == State.TEXT_WITH_ICON) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).roundToInt() else 0
        )

        // The progress indicator is attached on the first state change.
        if (progressIndicator.parent == null) {
            // Added after the button, so it is drawn on top of it and centred in the frame.
            addView(progressIndicator, generateDefaultLayoutParams().apply { gravity = Gravity.CENTER })
            // Configured after attaching so setIndicatorColor uses the color already set on
            // progressIndicator.
            configureProgressIndicator()
        }
    }

    public fun setGradientBackground(
        orientation: GradientDrawable.Orientation,
        vararg colors: Int
    ) {
        // A gradient needs at least two colors; one or none throws IllegalArgumentException.
        require(colors.size > 1)

        val gradientDrawable = GradientDrawable(orientation, colors).apply {
            setCornerRadius(this@RedistButton.cornerRadius)
        }

        // RoundRectShape takes eight radii, an x and y pair per corner, so the ripple is clipped
        // to the same 8dp rounding as the gradient.
        val rippleMask = ShapeDrawable(RoundRectShape(FloatArray(8) { cornerRadius }, null, null)).apply {
            setTint(Color.WHITE)
        }

        // With no ripple color on the button the themed ripple color is used instead.
        button.background = RippleDrawable(rippleColor!!, gradientDrawable, rippleMask)
        // The tint is cleared, otherwise the background tint would paint over the gradient colors.
        button.backgroundTintList = null
    }

    public var backgroundTint: ColorStateList?
        get() = button.backgroundTintList
        set(value) = button.setBackgroundTintList(value)

    public var iconColor: ColorStateList
        get() = button.iconTint
        set(value) = button.setIconTint(value)

    public var progressIndicatorColor: Int
        get() = progressIndicator.indicatorColor.first()
        set(value) {
            progressIndicator.setIndicatorColor(value)
        }

    public var rippleColor: ColorStateList?
        get() = button.rippleColor ?: ThemeUtils.getColorStateList(context, ColorIds.color)
        set(value) = button.setRippleColor(value)

    public var textColor: ColorStateList
        get() = button.textColors
        set(value) = button.setTextColor(value)

    public var textSize: Float
        get() = button.textSize
        set(value) = button.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)

    public fun getTextStyle(): Int = textStyle

    public fun setTextStyle(value: Int) {
        textStyle = value
        button.setTypeface(font, value)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled buttons fade to half opacity with a spring rather than jumping.
        SpringAnimations.animate(this, DynamicAnimation.ALPHA).animateToFinalPosition(if (enabled) 1.0f else 0.5f)

        // Clicks stay blocked in PROGRESS even when the view is enabled.
        button.isClickable = enabled && state != State.PROGRESS
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The listener receives this RedistButton, not the inner MaterialButton, as the clicked
        // view.
        button.setOnClickListener { listener?.onClick(this) }
        // Setting a listener turns clickability back on, so re-check the state here.
        button.isClickable = isEnabled && state != State.PROGRESS
    }

    public enum class State(public val value: Int) {
        TEXT(0),
        TEXT_WITH_ICON(1),
        PROGRESS(2);

        public companion object {
            /**
             * Any value with no matching entry maps to TEXT, so bad input never throws.
             */
            public fun findByValue(value: Int): State =
                entries.find { it.value == value } ?: TEXT
        }
    }
}
