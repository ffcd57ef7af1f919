/*
 * Wraps StaticLayout.Builder in a chained API. obtain starts a builder over the whole text, and
 * each setter hands its value to the platform builder and returns this wrapper. build then creates
 * the layout.
 */
package com.zenrolio.foundation.advertising.inhouse.view.internal

import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils

/**
 * Builds a StaticLayout of a text in one paint and width, with its alignment, spacing, direction,
 * ellipsis and line limit.
 */
class StaticLayoutBuilderCompat private constructor(text: CharSequence, paint: TextPaint, width: Int) {
    /**
     * The range from 0 to text.length lays out the full text.
     */
    private val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)

    fun setAlignment(alignment: Layout.Alignment) = apply { builder.setAlignment(alignment) }

    fun setLineSpacing(spacingAdd: Float, spacingMultiplier: Float) =
        apply { builder.setLineSpacing(spacingAdd, spacingMultiplier) }

    fun setIncludePad(includePad: Boolean) = apply { builder.setIncludePad(includePad) }

    fun setIsRtl(isRtl: Boolean) = apply {
        // The direction is set to RTL or LTR outright, not detected from the text.
        builder.setTextDirection(if (isRtl) TextDirectionHeuristics.RTL else TextDirectionHeuristics.LTR)
    }

    /**
     * A null value leaves over-long text without an ellipsis.
     */
    fun setEllipsize(ellipsize: TextUtils.TruncateAt?) = apply { builder.setEllipsize(ellipsize) }

    fun setMaxLines(maxLines: Int) = apply { builder.setMaxLines(maxLines) }

    fun build(): StaticLayout = builder.build()

    companion object {
        @JvmStatic
        fun obtain(text: CharSequence, paint: TextPaint, width: Int) = StaticLayoutBuilderCompat(text, paint, width)
    }
}
