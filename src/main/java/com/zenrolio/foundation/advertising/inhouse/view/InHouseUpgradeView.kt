/*
 * Draws an upgrade banner made of a MaterialButton child plus a description and optional icon,
 * which are painted directly on the canvas. Colors, background and icon come from
 * UpgradeBannerConfiguration, and strings come from resources. onMeasure tries progressively
 * tighter arrangements and stores the chosen StaticLayout and the showIcon flag. onDraw reads both
 * to place the icon and text, while onLayout only positions the button. Every horizontal position
 * mirrors for right-to-left layout direction.
 */
package com.zenrolio.foundation.advertising.inhouse.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.TypedValueCompat
import com.zenrolio.foundation.advertising.inhouse.R
import com.zenrolio.foundation.advertising.inhouse.view.internal.StaticLayoutBuilderCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import inhouseconfig.UpgradeBannerConfiguration
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class InHouseUpgradeView(
    context: Context,
    config: UpgradeBannerConfiguration
) : ViewGroup(context) {

    /**
     * The only child view; it is measured by measureButton and placed by onLayout.
     */
    val button: MaterialButton
    private val icon: Drawable

    private val textPaint: TextPaint
    private val text: String

    /**
     * Rebuilt on each onMeasure pass; drawing before the first measure would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var textLayout: StaticLayout
    /**
     * Reset to true at the start of each measure and cleared by the fallback steps; onDraw uses it
     * to choose the arrangement.
     */
    private var showIcon = true

    /**
     * Converted with system display metrics rather than the view's own resources. At density 2.0
     * this gives 16, 24 and 56 pixels.
     */
    private val verticalPadding = TypedValueCompat.dpToPx(8.0F, Resources.getSystem().displayMetrics).roundToInt()
    private val horizontalPadding = TypedValueCompat.dpToPx(12F, Resources.getSystem().displayMetrics).roundToInt()
    private val iconSize = TypedValueCompat.dpToPx(28F, Resources.getSystem().displayMetrics).roundToInt()

    /**
     * These are sp values, because TextView.textSize is set in sp, unlike the pixel value used for
     * textPaint below.
     */
    private val buttonMinTextSize = 12.0F
    private val buttonMaxTextSize = 13.0F

    /**
     * Rounded to whole pixels because TextPaint expects a pixel size.
     */
    private val textSize = TypedValueCompat.spToPx(14.0F, Resources.getSystem().displayMetrics).roundToInt().toFloat()

    /**
     * Bounds of the line counts that the last onMeasure fallback walks down through.
     */
    private val textMaxLines = 5
    private val textMinLines = 2

    init {
        // checkNotNull throws IllegalStateException if the resource resolves to no drawable.
        val background = checkNotNull(ContextCompat.getDrawable(context, config.backgroundRes))
        setBackground(background)

        // The themed wrapper gives the button a MaterialComponents theme regardless of the host
        // activity's theme.
        val button = MaterialButton(ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light), null, R.style.Widget_MaterialComponents_Button)
        button.setTextColor(ContextCompat.getColor(context, config.buttonTextColorRes))
        val shape = MaterialShapeDrawable(
            ShapeAppearanceModel.builder().setAllCornerSizes(TypedValueCompat.dpToPx(4.0F, Resources.getSystem().displayMetrics).roundToInt().toFloat()).build()
        )
        val fillColor = checkNotNull(ContextCompat.getColorStateList(context, config.buttonColorRes))
        shape.setFillColor(fillColor)

        button.background = shape
        button.setText(R.string.localization_upgrade_short)
        button.letterSpacing = 0.0F
        button.setLines(1)
        // With auto-size off and a single line, the button's measured width depends only on the
        // size that measureButton sets.
        button.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
        button.textSize = buttonMaxTextSize
        // Zero insets and zero minHeight let the button's height follow its text plus the 6dp
        // padding.
        button.insetTop = 0
        button.insetBottom = 0
        button.setPadding(
            TypedValueCompat.dpToPx(8.0F, Resources.getSystem().displayMetrics).roundToInt(),
            TypedValueCompat.dpToPx(6.0F, Resources.getSystem().displayMetrics).roundToInt(),
            TypedValueCompat.dpToPx(8.0F, Resources.getSystem().displayMetrics).roundToInt(),
            TypedValueCompat.dpToPx(6.0F, Resources.getSystem().displayMetrics).roundToInt()
        )
        button.minHeight = 0

        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // Applies weight 700 on top of the medium family; this Typeface.create overload needs API
        // 28.
        button.typeface = Typeface.create(typeface, 700, false)

        this.button = button
        addView(this.button)

        icon = checkNotNull(ContextCompat.getDrawable(context, config.iconRes))

        text = context.getString(R.string.localization_upgrade_ad_description)

        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize
        textPaint.color = ContextCompat.getColor(context, config.textColorRes)

        val systemFont = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textPaint.typeface = Typeface.create(systemFont, 500, false)
    }

    /**
     * When ellipsize is true, text beyond maxLines is cut with an ellipsis at the end; line
     * direction follows the view's layout direction.
     */
    private fun buildTextLayout(width: Int, maxLines: Int, ellipsize: Boolean): StaticLayout {
        return StaticLayoutBuilderCompat.obtain(text, textPaint, width).apply {
            setAlignment(Layout.Alignment.ALIGN_NORMAL)
            setLineSpacing(0.0F, 1.0F)
            setIncludePad(false)
            setIsRtl(layoutDirection == LAYOUT_DIRECTION_RTL)
            setEllipsize(if (ellipsize) TextUtils.TruncateAt.END else null)
            setMaxLines(maxLines)
        }.build()
    }

    /**
     * AT_MOST lets the button wrap its content within the full width and the height minus the top
     * and bottom padding.
     */
    private fun measureButton(width: Int, height: Int, fontSize: Float) {
        button.textSize = fontSize
        button.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height - (verticalPadding * 2), MeasureSpec.AT_MOST)
        )
    }

    /**
     * super.onMeasure sets this view's size from the specs; this method only picks the button text
     * size, the text layout and showIcon.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val internalHeight = height - (verticalPadding * 2)
        showIcon = true

        // Try full - large button, regular text, icon shown, multiline
        button.setText(R.string.localization_upgrade_short)
        measureButton(width, height, buttonMaxTextSize)
        // Four paddings cover the outer edge, the icon-text gap, the text-button gap and the far
        // edge. For example, 1080 - 56 - 200 - 96 leaves 728px for the text.
        textLayout = buildTextLayout(
            width = width - iconSize - button.measuredWidth - (horizontalPadding * 4), // icon + paddings
            maxLines = textMaxLines,
            ellipsize = false
        )
        // Each step returns as soon as the text fits; otherwise the next step overwrites
        // textLayout.
        if (textLayout.height <= internalHeight) return

        // Try fit large button, regular text, icon hidden, multiline
        showIcon = false
        // With the icon gone only three paddings remain, and the button keeps its large size.
        textLayout = buildTextLayout(
            width = width - button.measuredWidth - (horizontalPadding * 3), // paddings
            maxLines = textMaxLines,
            ellipsize = false
        )
        if (textLayout.height <= internalHeight) return

        // Try fit small button, regular text, icon hidden, multiline
        measureButton(width, height, buttonMinTextSize)
        // The button is first remeasured at the smaller font, so measuredWidth here reflects the
        // narrower button.
        textLayout = buildTextLayout(
            width = width - button.measuredWidth - (horizontalPadding * 3), // paddings
            maxLines = textMaxLines,
            ellipsize = false
        )
        if (textLayout.height <= internalHeight) return

        // Try fit small button, regular text, icon hidden, small lines count
        for (maxLines in (textMaxLines downTo textMinLines)) {
            // Tries 5, 4, 3 and then 2 lines with an ellipsis; if even 2 lines overflow, the
            // 2-line layout is kept anyway.
            textLayout = buildTextLayout(
                width = width - button.measuredWidth - (horizontalPadding * 3), // paddings
                maxLines = maxLines,
                ellipsize = true
            )
            if (textLayout.height <= internalHeight) return
        }
    }

    /**
     * Places only the button, pinned to the end side and centered vertically; the icon and text
     * are drawn in onDraw.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t

        val buttonLeft = when (layoutDirection) {
            LAYOUT_DIRECTION_RTL -> horizontalPadding
            LAYOUT_DIRECTION_LTR -> width - horizontalPadding - button.measuredWidth
            else -> width - horizontalPadding - button.measuredWidth // Same as LTR
        }

        val buttonTop = (height - button.measuredHeight) / 2
        // The bottom mirrors the top offset. For example, height 100 and a measured height of 40
        // give top 30 and bottom 70.
        button.layout(buttonLeft, buttonTop, buttonLeft + button.measuredWidth, height - buttonTop)
    }

    /**
     * This runs for a ViewGroup only because setting a non-null background in init clears the
     * will-not-draw flag.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centers the chosen layout vertically; its height came from the last layout built in
        // onMeasure.
        val textTop = (height - textLayout.height) / 2.0F

        if (showIcon) {
            val iconLeft = when (layoutDirection) {
                LAYOUT_DIRECTION_RTL -> width - iconSize - horizontalPadding
                LAYOUT_DIRECTION_LTR -> horizontalPadding
                else -> horizontalPadding // Same as LTR
            }

            val iconTop = (height - iconSize) / 2
            icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize)
            icon.draw(canvas)

            val textLeft = when (layoutDirection) {
                // In right-to-left mode the text ends horizontalPadding before the icon, which
                // sits at the right edge.
                LAYOUT_DIRECTION_RTL -> iconLeft - horizontalPadding - textLayout.width
                LAYOUT_DIRECTION_LTR -> iconLeft + iconSize + horizontalPadding
                else -> iconLeft + iconSize + horizontalPadding // Same as LTR
            }

            // Translating lets the layout draw from its own origin, and restoring in finally keeps
            // the canvas state intact if drawing throws.
            val saveCount = canvas.save()
            canvas.translate(textLeft.toFloat(), textTop)
            try {
                textLayout.draw(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        } else {
            val textLeft = when (layoutDirection) {
                // Without the icon, the text starts right at the padding on the start side.
                LAYOUT_DIRECTION_RTL -> width - horizontalPadding - textLayout.width
                LAYOUT_DIRECTION_LTR -> horizontalPadding
                else -> horizontalPadding // Same as LTR
            }

            val saveCount = canvas.save()
            canvas.translate(textLeft.toFloat(), textTop)
            try {
                textLayout.draw(canvas)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
