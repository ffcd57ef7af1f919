/*
 * Defines the two kinds of debug menu entry that DebugMenu.addText and addSwitch create: text with
 * an optional click handler, and a switch with a key and an optional change handler.
 */
package com.zenrolio.foundation.android.debug

import com.zenrolio.foundation.android.debug.DebugMenu.ChangeListener
import com.zenrolio.foundation.android.debug.DebugMenu.ClickListener

sealed interface MenuItem {
    data class Text(
        val title: String,
        val summary: String? = null,
        val clickListener: ClickListener?
    ) : MenuItem

    data class Switch(
        val title: String,
        val summary: String? = null,
        val key: String,
        val changeListener: ChangeListener?
    ) : MenuItem
}
