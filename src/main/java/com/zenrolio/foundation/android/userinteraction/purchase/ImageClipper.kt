/*
 * Frame layout that draws its children and then erases a curved area along its bottom edge. The
 * shape is rebuilt on each layout so it follows the current size.
 */
package com.zenrolio.foundation.android.userinteraction.purchase

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

internal class ImageClipper @JvmOverloads constructor(
    context: Context, attributes: AttributeSet? = null, styleAttribute: Int = 0
) : FrameLayout(context, attributes, styleAttribute) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.white)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var path: Path = Path()

    init {
        // A software layer lets the CLEAR paint erase this view's own pixels to transparency.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the erased shape covers them.
        canvas.drawPath(path, paint)
    }

    // Builds the curved bottom area that is cleared over the children.
    @Suppress("MagicNumber")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        path.reset()
        val h = height.toFloat()
        val w = width.toFloat()
        // Example with w=400 and h=200: the path starts at (0,200), rises to (0,170), and curves
        // down through control (100,200) to (200,200). It then curves up through (300,200) to
        // (400,170) and drops to (400,200), so only the two bottom corners are cleared.
        path.setLastPoint(0f, h)
        path.lineTo(0f, h - h * 0.15f)
        path.quadTo(w / 4, h, width * 0.5f, h)
        path.quadTo(w - w / 4, h, w, h - h * 0.15f)
        path.lineTo(w, h)
    }

    companion object
}
