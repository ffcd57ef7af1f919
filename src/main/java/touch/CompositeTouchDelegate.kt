package touch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Lets a view, which holds one touch delegate, have several: each touch goes to the delegates in
 * the order they were added, until one takes it.
 */
class CompositeTouchDelegate(view: View) : TouchDelegate(Rect(), view) {
    /**
     * The base gets an empty Rect, so it never matches; only the added delegates handle touches.
     */
    private val delegates = mutableListOf<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate) {
        delegates.add(delegate)
    }

    /**
     * any stops at the first delegate that returns true, so later ones never see that event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = delegates.any { it.onTouchEvent(event) }
}
