/*
 * Holds the selected option index as a StateFlow, mirrored into SavedStateHandle so it survives
 * process recreation; -1 means no selection has been made.
 */
package app.request

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SelectionViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    private val selection = MutableStateFlow(savedState.get<Int>(KEY_SELECTION) ?: -1)

    val selectionFlow: StateFlow<Int> = selection

    fun select(index: Int) {
        savedState[KEY_SELECTION] = index
        selection.value = index
    }

    companion object {
        private const val KEY_SELECTION = "KEY_SELECTION"
    }
}
