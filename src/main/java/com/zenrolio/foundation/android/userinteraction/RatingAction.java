package com.zenrolio.foundation.android.userinteraction;

/**
 * What the user chose in the rating popup.
 */
public enum RatingAction {
    RATE, FEEDBACK, POSITIVE_DECLINED, NEGATIVE_DECLINED
}
