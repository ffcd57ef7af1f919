/*
 * Material toolbar that paints a thin strip along its bottom edge as a shadow and can switch it at
 * runtime. Styled attributes set whether it shows and how tall it is. While hidden the view's
 * elevation is 0, and the elevation read at construction is kept so setShadowVisibility can
 * restore it.
 */
package com.zenrolio.foundation.android.userinteraction.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.withStyledAttributes
import android.util.TypedValue
import com.google.android.material.appbar.MaterialToolbar
import kotlin.math.roundToInt

class ToolbarRedist @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarRedistStyle,
) : MaterialToolbar(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(this@ToolbarRedist.context, R.color.toolbar_shadow)
    }

    private var shadowVisible = true
    private var elevation = 0f
    private var shadowHeight = 0f

    init {
        shadowVisible = true
        elevation = getElevation()

        context.withStyledAttributes(attrs, R.styleable.ToolbarRedist, defStyleAttr, 0) {
            shadowVisible = getBoolean(R.styleable.ToolbarRedist_shadowVisible, true)

            // The default is 0.5 dp converted with the system display metrics and rounded, e.g.
            // density 3.0 gives 1.5 px, which rounds to 2 px.
            shadowHeight = getDimensionPixelSize(
                R.styleable.ToolbarRedist_shadowHeight,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics).roundToInt(),
            ).toFloat()

            elevation = getElevation()

            if (!shadowVisible) {
                setElevation(0f)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (shadowVisible) {
            // Drawn after super.onDraw, so the strip covers the toolbar content across the full
            // width and the last shadowHeight pixels.
            canvas.drawRect(
                0f,
                height - shadowHeight,
                width.toFloat(),
                height.toFloat(),
                shadowPaint,
            )
        }
    }

    fun setShadowVisibility(visible: Boolean) {
        // Does nothing if the state is unchanged; otherwise it swaps the elevation and invalidates
        // so onDraw adds or leaves out the strip.
        if (shadowVisible != visible) {
            shadowVisible = visible
            setElevation(if (visible) elevation else 0f)
            invalidate()
        }
    }
}
