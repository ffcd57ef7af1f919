package com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto

import android.os.Parcelable

/**
 * One expandable question: its title and the answer shown when expanded.
 */
interface Problem : Parcelable {
    val titleRes: Int
    val descriptionRes: Int
}
