/*
 * Lists the actions the main FAQ screen can offer, each carrying the string resource for its
 * title. The type is sealed and every case is parcelable, so a handler can switch over all cases
 * exhaustively and an action can be put in a Bundle or saved state.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.main

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Every subclass overrides titleResId with its own constructor property and also passes it up, so
 * both the base and the subclass views of the title return the same value.
 */
internal sealed class MainScreenAction(
    @StringRes open val titleResId: Int
) : Parcelable {

    @Parcelize
    class OpenFeatureRequest(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class OpenIssues(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class OpenHowTo(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class OpenSubscriptionHowTo(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class PromptFeedback(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class PromptRate(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)

    @Parcelize
    class PromptPurchase(
        @StringRes override val titleResId: Int
    ) : MainScreenAction(titleResId)
}
