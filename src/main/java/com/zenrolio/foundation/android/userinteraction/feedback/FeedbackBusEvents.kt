package com.zenrolio.foundation.android.userinteraction.feedback

/** Posted when the wizard opens. */
object FeedbackOpenEvent

/** Posted when the feedback is sent. */
object FeedbackSubmitEvent

/** Posted when the user backs out of the first stage. */
object FeedbackCancelEvent

/** Posted whenever the wizard closes. */
object FeedbackFinishEvent
