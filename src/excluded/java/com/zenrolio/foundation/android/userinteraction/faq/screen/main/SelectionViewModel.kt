/*
 * Holds one selected index for the screen and mirrors each change into the saved state, so the
 * selection survives process recreation and can be observed as a flow.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SelectionViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Restores the last saved index on creation; -1 means nothing has been selected yet.
     */
    private val mutableSelectedIndex = MutableStateFlow(savedState.get<Int>(KEY_SELECTION) ?: -1)
    val selectedIndex: StateFlow<Int>
        get() = mutableSelectedIndex

    fun setSelectedIndex(index: Int) {
        // The value is written to the saved state before the flow, so an observer reacting to the
        // new value never sees a state that would be lost on recreation.
        savedState[KEY_SELECTION] = index
        mutableSelectedIndex.value = index
    }

    companion object {
        private const val KEY_SELECTION = "KEY_SELECTION"
    }
}
