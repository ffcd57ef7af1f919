package viewmodel

import feedback.FeedbackFragment.CameFrom

/**
 * What the user did on a FAQ screen; FaqViewModel turns each into a FaqEvent for the activity.
 */
internal sealed class FaqAction {
    object OpenHowTo : FaqAction()
    object OpenIssues : FaqAction()
    object OpenFeatureRequest : FaqAction()
    object OpenSubscriptionHowTo : FaqAction()
    object PromptRate : FaqAction()
    object PromptPurchase : FaqAction()
    object OpenEmail : FaqAction()
    object Skip : FaqAction()
    object Close : FaqAction()
    /**
     * The screen the feedback came from is carried on into the matching FaqEvent.
     */
    data class OpenFeedback(val cameFrom: CameFrom) : FaqAction()
    data class SendFeedback(val text: String, val cameFrom: CameFrom) : FaqAction()
}
