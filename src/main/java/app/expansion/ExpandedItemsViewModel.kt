/*
 * Keeps the set of expanded item ids, restores it from the SavedStateHandle list at creation, and
 * writes it back after each change so it outlives process recreation. The UI only reads it through
 * the read-only expandedIds flow.
 */
package app.expansion

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ExpandedItemsViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    private val expandedIdsState = MutableStateFlow<Set<Int>>(
        savedStateHandle.get<List<Int>>(KEY_EXPANDED_ITEM_IDS)
            .orEmpty()
            .toMutableSet()
    )

    val expandedIds: StateFlow<Set<Int>> = expandedIdsState

    fun collapseItem(id: Int) {
        // Each change builds a new set. Collapsing an absent id yields an equal set, so collectors
        // see no new emission, but the handle is still rewritten.
        expandedIdsState.value -= id
        savedStateHandle[KEY_EXPANDED_ITEM_IDS] = expandedIdsState.value.toList()
    }

    fun expandItem(id: Int) {
        expandedIdsState.value += id
        savedStateHandle[KEY_EXPANDED_ITEM_IDS] = expandedIdsState.value.toList()
    }

    companion object {
        private const val KEY_EXPANDED_ITEM_IDS = "KEY_EXPANDED_ITEM_IDS"
    }
}
