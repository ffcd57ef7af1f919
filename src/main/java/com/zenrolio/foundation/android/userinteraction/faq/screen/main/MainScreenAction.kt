package com.zenrolio.foundation.android.userinteraction.faq.screen.main

import android.os.Parcelable
import androidx.annotation.IdRes
import kotlinx.parcelize.Parcelize

internal sealed class MainScreenAction(
    @IdRes open val actionId: Int
) : Parcelable {

    @Parcelize
    class OpenFeatureRequest(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class OpenIssues(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class OpenHowTo(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class OpenSubscriptionHowTo(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class PromptFeedback(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class PromptRate(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)

    @Parcelize
    class PromptPurchase(
        @IdRes override val actionId: Int
    ) : MainScreenAction(actionId)
}
