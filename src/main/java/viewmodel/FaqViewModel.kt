package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Shared by FaqActivity and its fragments: the toolbar title, the click-feedback settings, and the
 * events that the fragments' actions lead to. Events wait in a channel until the activity collects
 * them, so an action taken while the activity is stopped is handled once it starts again.
 */
internal class FaqViewModel : ViewModel() {
    /**
     * Empty until a fragment sets its title.
     */
    private val mutableTitle = MutableStateFlow("")
    val title: StateFlow<String> = mutableTitle

    /**
     * These are state flows, so setting the value they already hold emits nothing to collectors.
     */
    private val vibration = MutableStateFlow(false)
    private val sound = MutableStateFlow(false)

    var isVibrationEnabled: Boolean
        get() = vibration.value
        set(value) {
            vibration.value = value
        }

    var isSoundEnabled: Boolean
        get() = sound.value
        set(value) {
            sound.value = value
        }

    /**
     * The channel is unlimited, so trySend never fails for lack of room. Each event reaches one
     * collector only, unlike a shared flow.
     */
    private val eventChannel = Channel<FaqEvent>(Channel.UNLIMITED)
    val events: Flow<FaqEvent> = eventChannel.receiveAsFlow()

    fun isVibrationEnabledFlow(): Flow<Boolean> = vibration

    fun isSoundEnabledFlow(): Flow<Boolean> = sound

    fun updateTitle(title: String) {
        mutableTitle.value = title
    }

    fun onAction(action: FaqAction) {
        // The when is exhaustive over the sealed class, so a new action does not compile until it
        // is mapped here.
        val event = when (action) {
            FaqAction.OpenHowTo -> FaqEvent.OpenHowToList
            FaqAction.OpenIssues -> FaqEvent.OpenIssueList
            FaqAction.OpenFeatureRequest -> FaqEvent.OpenFeatureRequest
            FaqAction.OpenSubscriptionHowTo -> FaqEvent.OpenSubscriptionHowTo
            FaqAction.PromptRate -> FaqEvent.ShowRating
            FaqAction.PromptPurchase -> FaqEvent.ShowPurchase
            FaqAction.OpenEmail -> FaqEvent.SendEmail
            FaqAction.Skip -> FaqEvent.OpenWebHelpCenter
            FaqAction.Close -> FaqEvent.FeatureRequestSent
            is FaqAction.OpenFeedback -> FaqEvent.OpenCategory(action.cameFrom)
            is FaqAction.SendFeedback -> FaqEvent.SendEmailWithCategory(action.text, action.cameFrom)
        }
        eventChannel.trySend(event)
    }
}
