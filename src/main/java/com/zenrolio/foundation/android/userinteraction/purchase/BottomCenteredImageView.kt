/*
 * Image view that scales its drawable with a matrix so it fits inside the padded area, then places
 * it at the bottom and centers it horizontally. The matrix is computed once, at the first layout
 * or right away if layout has already happened. Later size or drawable changes do not recompute
 * it.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.scaleMatrix
import androidx.core.graphics.translationMatrix
import kotlin.math.min

internal class BottomCenteredImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ImageView.ScaleType.MATRIX

        // Before layout the width and height are zero. The listener removes itself, so the matrix
        // is computed on the first layout only.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    imageMatrix = calculateMatrix()
                }
            })
        } else {
            imageMatrix = calculateMatrix()
        }
    }

    // Scales the drawable to fit, aligned to the bottom and centered horizontally.
    private fun calculateMatrix(): Matrix? {
        // With no drawable the method returns null, and imageMatrix receives null.
        val drawable = drawable ?: return null

        val viewWidth = width - (paddingLeft + paddingRight).toFloat()
        val viewHeight = height - (paddingTop + paddingBottom).toFloat()

        val intrinsicDrawableWidth = drawable.intrinsicWidth.toFloat()
        val intrinsicDrawableHeight = drawable.intrinsicHeight.toFloat()

        // The smaller ratio keeps both sides inside the view. Example: a 400x300 area and a
        // 200x100 drawable give scale 2, so the drawable is drawn at 400x200.
        val scale = min(
            viewWidth / intrinsicDrawableWidth,
            viewHeight / intrinsicDrawableHeight
        )

        val fitVertical = viewHeight - (intrinsicDrawableHeight * scale)
        val fitHorizontal = viewWidth - (intrinsicDrawableWidth * scale)
        // In the example, 300 - 200 = 100 px pushes the image down to the bottom edge. The
        // horizontal slack of 0 is halved to center it.
        val bottomTranslation = fitVertical.coerceAtLeast(0f)
        val horizontalTranslation = fitHorizontal.coerceAtLeast(0f) / 2

        val translateMatrix = translationMatrix(horizontalTranslation, bottomTranslation)
        val scaleMatrix = scaleMatrix(scale, scale)
        val result = Matrix(translateMatrix)
        // preConcat applies the scale before the translation, so the offsets stay in view pixels.
        result.preConcat(scaleMatrix)

        return result
    }
}
