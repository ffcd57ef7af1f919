/*
 * Radio button whose button tint is replaced when it is built: checked uses the theme's checked
 * color attribute, and enabled uses a fixed unchecked color resource.
 */
package com.zenrolio.foundation.android.userinteraction.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.google.android.material.radiobutton.MaterialRadioButton
import theme.ThemeUtils

class RadioButtonRedist @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.radioButtonRedistStyle,
) : MaterialRadioButton(context, attrs, defStyleAttr) {
    init {
        // ColorStateList takes the first state set that matches, so checked is listed before
        // enabled; otherwise a checked, enabled button would get the unchecked color.
        CompoundButtonCompat.setButtonTintList(
            this,
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled),
                ),
                intArrayOf(
                    ThemeUtils.getColor(context, R.attr.radioButtonCheckedColor),
                    ContextCompat.getColor(context, R.color.radio_button_unchecked),
                ),
            ),
        )
    }
}
