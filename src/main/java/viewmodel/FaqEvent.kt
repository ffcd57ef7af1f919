package viewmodel

import feedback.FeedbackFragment.CameFrom

/**
 * What FaqActivity is asked to do: show a screen, send an e-mail, open another activity or close.
 */
internal sealed class FaqEvent {
    /**
     * The objects are single instances with no data. The two data classes compare by the category
     * and content they carry.
     */
    object OpenHowToList : FaqEvent()
    object OpenIssueList : FaqEvent()
    object OpenFeatureRequest : FaqEvent()
    object OpenSubscriptionHowTo : FaqEvent()
    object OpenIssuesHowTo : FaqEvent()
    object OpenMainScreen : FaqEvent()
    object ShowRating : FaqEvent()
    object ShowPurchase : FaqEvent()
    object OpenWebHelpCenter : FaqEvent()
    object FeatureRequestSent : FaqEvent()
    object SendEmail : FaqEvent()
    data class OpenCategory(val category: CameFrom) : FaqEvent()
    data class SendEmailWithCategory(val content: String, val category: CameFrom) : FaqEvent()
}
