/*
 * Starts activities either plainly or for a result, registering each intent with
 * UnwantedStartActivityDetector first. Any throwable from the launch, such as no matching
 * activity, is caught and reported twice: once to a local logger and once to the runtime
 * environment's error logger. Callers therefore never see the failure.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrolio.foundation.android.UnwantedStartActivityDetector;

import runtime.RuntimeEnvironment;
import logging.LoggerFactory;

public class IntentActivityUtils {
    public static void startIntent(Context context, Intent intent) {
        try {
            // The mark is placed before startActivity, so it is already in place when the launch
            // runs.
            UnwantedStartActivityDetector.getInstance().markAllowed(intent);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            LoggerFactory.getLogger("IntentActivityUtils").e("Failed to start intent", throwable);
            RuntimeEnvironment.getInstance().getLogger().logError("Failed to start intent", throwable);
        }
    }

    public static void startIntentForResult(Activity activity, Intent intent, int requestCode) {
        try {
            UnwantedStartActivityDetector.getInstance().markAllowed(intent);
            // requestCode is handed back to the activity's onActivityResult together with the
            // outcome.
            activity.startActivityForResult(intent, requestCode);
        } catch (Throwable throwable) {
            LoggerFactory.getLogger("IntentActivityUtils").e("Failed to start intent", throwable);
            RuntimeEnvironment.getInstance().getLogger().logError("Failed to start intent", throwable);
        }
    }
}
