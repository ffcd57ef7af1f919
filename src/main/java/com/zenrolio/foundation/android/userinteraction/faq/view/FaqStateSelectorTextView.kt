/*
 * Dims the text while it is being pressed and restores it when the touch ends, as simple touch
 * feedback. Click handling itself is left to the base class.
 */
package com.zenrolio.foundation.android.userinteraction.faq.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import com.google.android.material.textview.MaterialTextView

public class FaqStateSelectorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MaterialTextView(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            ACTION_DOWN -> {
                // The view is half transparent from the press until release or cancel.
                alpha = 0.5f
            }
            ACTION_UP, ACTION_CANCEL -> {
                alpha = 1.0f
            }
        }
        // The alpha change never changes the result, so clicks and listeners behave as in a plain
        // text view.
        return super.onTouchEvent(event)
    }
}
