/*
 * Makes only the links inside a description text tappable, without taking touches meant for the
 * rest of the view. LinkTouchMovementMethod hit-tests each press and release against the
 * ClickableSpans in the text and records a hit on the view. The view's onTouchEvent resets that
 * record, lets the movement method run, and then returns it, so touches that miss a link fall
 * through to parent views.
 */
package com.zenrolio.foundation.android.userinteraction.faq.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.widget.TextView
import com.zenrolio.foundation.android.UnwantedStartActivityDetector
import com.google.android.material.textview.MaterialTextView

public class FaqHowToDescriptionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : MaterialTextView(context, attrs, defStyle) {

    /**
     * Set only by LinkTouchMovementMethod, and only while super.onTouchEvent is running for this
     * view.
     */
    private var linkClicked = false

    // Consumes the touch only when the movement method reported a link hit
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        linkClicked = false
        super.onTouchEvent(event)
        return linkClicked
    }

    internal object LinkTouchMovementMethod : LinkMovementMethod() {

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            when (event.action) {
                ACTION_DOWN, ACTION_UP -> {
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    // Converts view coordinates into text-layout coordinates, for example a touch
                    // at x=120 with totalPaddingLeft=20 and scrollX=0 gives offsetX=100.
                    val offsetX = x - widget.totalPaddingLeft + widget.scrollX
                    val offsetY = y - widget.totalPaddingTop + widget.scrollY

                    val layout = widget.layout
                    val line = layout.getLineForVertical(offsetY)
                    val off = layout.getOffsetForHorizontal(line, offsetX.toFloat())

                    // A zero-length range returns every ClickableSpan covering the offset; the
                    // code below expects at most one, because single() throws when spans overlap.
                    val link = buffer.getSpans(off, off, ClickableSpan::class.java)
                    return if (link.isNotEmpty()) {
                        // On press, the link text is highlighted through the selection; on
                        // release, the link is activated.
                        if (event.action == ACTION_DOWN) {
                            Selection.setSelection(
                                buffer,
                                buffer.getSpanStart(link.single()),
                                buffer.getSpanEnd(link.single())
                            )
                        } else {
                            // This has to run before onClick, so that any activity start the link
                            // triggers falls inside the allowed window.
                            UnwantedStartActivityDetector.getInstance().allowStartBriefly()
                            link.single().onClick(widget)
                        }
                        (widget as? FaqHowToDescriptionTextView)?.linkClicked = true
                        true
                    } else {
                        Selection.removeSelection(buffer)
                        // Clears any highlight left from an earlier press and still lets Touch
                        // handle scrolling, but returns false so the touch is not consumed.
                        Touch.onTouchEvent(widget, buffer, event)
                        false
                    }
                }
            }
            // Every other action, such as move or cancel, only reaches Touch for scrolling and
            // never activates a link.
            return Touch.onTouchEvent(widget, buffer, event)
        }
    }
}
