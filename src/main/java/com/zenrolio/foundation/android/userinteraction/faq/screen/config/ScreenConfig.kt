package com.zenrolio.foundation.android.userinteraction.faq.screen.config

import android.os.Parcelable

/**
 * The settings of one FAQ screen; FaqConfig carries a list of them, so each must be parcelable.
 */
interface ScreenConfig : Parcelable
