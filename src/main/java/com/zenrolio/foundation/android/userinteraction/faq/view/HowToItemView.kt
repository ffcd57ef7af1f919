/*
 * Runs an expandable item that animates a description's height between zero and its measured
 * height with a spring. Each spring value is written through setExpandedHeight, which turns the
 * height into a progress fraction and passes it to setExpandAnimationProgress. That fraction
 * drives the extra bottom margin, the description's fade, the background tint, the arrow rotation
 * and the title colour. The description child is inflated and measured lazily on first access, and
 * its measured height becomes the fixed expansion target.
 */
package com.zenrolio.foundation.android.userinteraction.faq.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.material.math.MathUtils
import faq.R
import kotlin.math.roundToInt
import theme.ThemeUtils
import ui.state.mutableFloatState
import ui.state.withSpringForceProperties

class HowToItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read once on first use, so each spacing offset is added to the original margin rather than
     * piling onto earlier offsets.
     */
    private val initialBottomMargin by lazy { (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0 }

    private val spacing by lazy { context.resources.getDimension(R.dimen.how_to_item_spacing) }
    private var spacingOffset = 0f

    private var initialExpanded = false

    private var inflatedDescriptionView: TextView? = null
    /**
     * Reading this inflates, measures and adds the description on first access, even from callers
     * that only look at its height or alpha.
     */
    private var descriptionView: TextView? = null
        get() {
            if (field == null) {
                field = addDescriptionView()
            }
            return field
        }

    private var expanded = false
    /**
     * Setting this starts the spring toward the new state; setExpandedInstant changes the state
     * without animating.
     */
    var isExpanded: Boolean
        get() = expanded
        set(value) {
            expanded = value
            updateExpandedHeight()
        }

    private var arrowView: View? = null
        get() {
            if (field == null) {
                field = ViewCompat.requireViewById(this, R.id.arrow)
            }
            return field
        }

    var descriptionText: CharSequence? = null

    private fun addDescriptionView(): TextView {
        // The available width is taken at first creation; AT_MOST with an unspecified height
        // yields the wrapped text height used as the target.
        val descriptionTextWidth = width - (paddingLeft + paddingRight)
        return inflateDescriptionView()
            .apply {
                text = descriptionText
                movementMethod = FaqHowToDescriptionTextView.LinkTouchMovementMethod
                measure(
                    MeasureSpec.makeMeasureSpec(
                        descriptionTextWidth, MeasureSpec.AT_MOST
                    ), MeasureSpec.makeMeasureSpec(
                        0, MeasureSpec.UNSPECIFIED
                    )
                )
                addView(this)
            }
    }

    private fun inflateDescriptionView() = inflatedDescriptionView ?: (checkNotNull(LayoutInflater.from(context).inflate(
        R.layout.how_to_item_description, this, false
    )) as TextView)

    // Drives the description height; the animation progress is derived from it.
    private val expandSpring = mutableFloatState(
        { height -> setExpandedHeight(height) },
        { descriptionView?.height?.toFloat() ?: 0f }
    ).withSpringForceProperties {
        dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
        stiffness = 500f
    }

    private fun updateExpandedHeight() {
        expandSpring.animateToFinalPosition(
            if (isExpanded) {
                expandedDescriptionHeight.toFloat()
            } else {
                0f
            }
        )
    }

    /**
     * Lazy, so the target height is the one measured on first read and does not change afterwards.
     */
    val expandedDescriptionHeight: Int by lazy { descriptionView?.measuredHeight ?: 0 }

    private var backgroundColor = 0

    private val titleTextColor by lazy { title.currentTextColor }
    private val colorPrimary by lazy { ThemeUtils.getColor(context, R.attr.colorPrimary) }
    /**
     * Alpha 15 of 255 gives a faint wash of the primary colour.
     */
    private val tintColor = ColorUtils.setAlphaComponent(colorPrimary, 15)

    private fun setExpandAnimationProgress(progress: Float) {
        spacingOffset = MathUtils.lerp(0f, spacing, progress)
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            // With spacing 16 and progress 0.5, spacingOffset is 8, so the margin is the original
            // plus 8.
            bottomMargin = (initialBottomMargin + spacingOffset).toInt()
            layoutParams = this
        }

        descriptionView?.let { descriptionView ->
            // The description fades in only during the second half of the expansion
            descriptionView.alpha =
                if (progress >= 0.5f) {
                    (progress - 0.5f) / 0.5f
                } else {
                    0f
                }
        }

        // Blends from fully transparent (0) toward the tint; onDraw paints this value.
        backgroundColor = ColorUtils.blendARGB(0, tintColor, progress)

        arrowView?.rotation = MathUtils.lerp(0f, 180f, progress)
        title?.setTextColor(ColorUtils.blendARGB(titleTextColor, colorPrimary, progress))
    }

    private fun setExpandedHeight(height: Float) {
        descriptionView?.apply {
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = height.roundToInt()
            // With a target of 200 and a spring value of 100, the progress is 0.5, which rotates
            // the arrow to 90 degrees and leaves the description invisible.
            setExpandAnimationProgress(height / expandedDescriptionHeight)
            this.layoutParams = layoutParams
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Filled before super.onDraw, so the view's own content and children draw over the tint.
        canvas.drawColor(backgroundColor)

        super.onDraw(canvas)
    }

    /**
     * Writes the backing fields directly, bypassing the isExpanded setter, and applies the
     * end-state progress of 0 or 1 without running the spring.
     */
    fun setExpandedInstant(value: Boolean) {
        initialExpanded = value
        expanded = value

        setExpandAnimationProgress(if (value) 1f else 0f)
    }

    private val title: TextView by lazy { ViewCompat.requireViewById<TextView>(this, R.id.title) }

    companion object
}
