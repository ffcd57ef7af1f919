package com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto

import android.os.Parcelable

/**
 * A titled group of problems in a how-to or issues list; a titleRes of -1 shows no header.
 */
interface Category : Parcelable {
    val titleRes: Int
    val problems: List<Problem>

    val isEmpty: Boolean
        get() = problems.isEmpty()
}
