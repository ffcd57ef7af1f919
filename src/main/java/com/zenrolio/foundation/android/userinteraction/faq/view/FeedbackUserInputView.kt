/*
 * Builds an edit text whose background is a rounded, stroked shape drawn in code. Corner radius
 * and fill colours come from the view's styled attributes. Stroke width and stroke colour come
 * from theme attributes, so every instance shares the theme's stroke.
 */
package com.zenrolio.foundation.android.userinteraction.faq.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import resources.Attrs
import resources.Styleables
import theme.getDimension
import theme.ThemeUtils

internal class FeedbackUserInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = Attrs.feedbackUserInputStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        // The default style attribute and resource are both passed as 0, so these values come only
        // from the XML attributes and the theme.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            Styleables.FeedbackUserInput,
            0,
            0
        )
        // Defaults to 0f, which gives square corners when the attribute is missing.
        val cornerRadius = typedArray.getDimension(
            Styleables.FeedbackUserInput_cornerRadius,
            0f
        )
        // This returns null when the attribute is unset, and that null becomes the fill.
        val backgroundColors = typedArray.getColorStateList(Styleables.FeedbackUserInput_backgroundColor)
        val shapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel()
                .withCornerSize(AbsoluteCornerSize(cornerRadius))
        )
        shapeDrawable.fillColor = backgroundColors
        // Stroke width and color are resolved from theme attributes
        shapeDrawable.setStrokeWidth(context.getDimension(Attrs.inputStrokeWidth))
        shapeDrawable.strokeColor = ThemeUtils.getColorStateList(context, Attrs.inputStrokeColor)
        background = shapeDrawable
        // The array is recycled only after every value has been read, because reading from it
        // after recycle is not allowed.
        typedArray.recycle()
    }
}
