/*
 * Keeps the feedback text in a StateFlow mirrored into SavedStateHandle, so restored input becomes
 * the flow's initial value, or an empty string when nothing was saved.
 */
package feedback

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class FeedbackViewModel(private val savedState: SavedStateHandle) : ViewModel() {
  private val userInputState =
    MutableStateFlow(savedState.get<String>(KEY_USER_INPUT) ?: "")
  val userInput: StateFlow<String> = userInputState

  fun setUserInput(input: String) {
    // The input is saved before the flow emits it.
    savedState[KEY_USER_INPUT] = input
    userInputState.value = input
  }

  companion object {
    private const val KEY_USER_INPUT = "KEY_USER_INPUT"
  }
}
