/*
 * Material button that ignores clicks within 750 ms of the last accepted one. An internal
 * superclass listener runs the time check, and the overridden setter only stores the caller's
 * listener for it.
 */
package com.zenrolio.foundation.android.userinteraction.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.button.MaterialButton

class RoundedButtonRedist @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.roundedButtonRedistStyle,
) : MaterialButton(context, attrs, defStyleAttr) {

    private var lastClickTime: Long = 0
    private var clickListener: OnClickListener? = null

    init {
        super.setOnClickListener { handleClick(it) }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    private fun handleClick(view: View) {
        // lastClickTime starts at 0, so the first click always passes; a second click 500 ms later
        // is dropped.
        if (System.currentTimeMillis() - lastClickTime < 750) {
            return
        }

        lastClickTime = System.currentTimeMillis()
        clickListener?.onClick(this)
    }

    companion object
}
