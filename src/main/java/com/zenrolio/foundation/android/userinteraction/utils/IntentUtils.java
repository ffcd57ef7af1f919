/*
 * Checks whether an intent has an activity to handle it, treating a null intent as unavailable,
 * and starts intents from any context, including the mail app.
 */
package com.zenrolio.foundation.android.userinteraction.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void launchIntent(Context context, Intent intent) {
        // The new-task flag lets a context that is not an activity start the activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the mail app on a message to the given address.
     */
    public static void sendFeedbackEmail(Context context, String email) {
        launchIntent(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }
}
