/*
 * Decides whether an activity-start intent may go ahead. An intent passes when the enabled flag is
 * set, when it carries the allow_start_activity extra, while the allowance window after the last
 * allowStart call is open, or when any filter accepts it. The two built-in filters accept
 * components in the foundation package or in the application class's package. A refused intent is
 * logged with the reason, and debuggable builds also show a toast.
 */
package com.zenrolio.foundation.android;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import runtime.RuntimeEnvironment;

import java.util.ArrayList;

import logging.Logger;
import logging.LoggerFactory;

public class UnwantedStartActivityDetector {

    private final static Logger logger = LoggerFactory.getLogger("UnwantedStartActivityDetector");

    private static UnwantedStartActivityDetector instance = null;
    private final ArrayList<IntentFilter> filters = new ArrayList<>();
    /**
     * When true, isAllowed accepts every intent before any other check.
     */
    private boolean enabled;

    /**
     * elapsedRealtime in milliseconds at the last allowStart call; 0 means none has happened,
     * which is reported as no user interaction.
     */
    private static long lastUserInteraction = 0;

    private static long allowanceWindow = 0;

    /**
     * These two filters run first, in this order, before any filter added through addFilter.
     */
    private UnwantedStartActivityDetector() {
        filters.add(intent -> isFoundationComponent(intent));
        filters.add(intent -> isSameAppPackage(intent));
    }

    public static UnwantedStartActivityDetector getInstance() {
        if (instance == null)
            instance = new UnwantedStartActivityDetector();
        return instance;
    }

    private boolean isAllowed(Intent intent) {
        if (enabled)
            return true;

        // mark with this extra to intentionally allow activity start
        if (intent.getBooleanExtra("allow_start_activity", false))
            return true;

        // Example: allowStartBriefly at elapsedRealtime 5000 admits intents while the clock is
        // below 15000; with both fields still 0 the sum never exceeds the clock.
        if ((lastUserInteraction + allowanceWindow) > SystemClock.elapsedRealtime())
            return true;

        // Search for filter that allows starting intent
        boolean result = false;
        for (IntentFilter filter : filters) {
            try {
                // A filter that throws is logged and counts as not allowing, and the loop moves on
                // to the next filter.
                result = filter.shouldAllow(intent);
            } catch (Exception e) {
                logger.error("Failed checking whitelist filter for intent: " + intent, e);
            }
            if (result)
                break;
        }

        if (!result) {
            String reason;
            if ((lastUserInteraction == 0))
                reason = "no user interaction";
            else
                reason = (SystemClock.elapsedRealtime() - lastUserInteraction) + "ms since last user interaction";

            logger.warning("Starting intent blocked (%s).\nIntent: %s", reason, intent.toString());

            // isAllowed may run off the main thread, so the toast is posted to the main looper.
            if (RuntimeEnvironment.getInstance().isDebuggable()) {
                Handler handler = new Handler(Looper.getMainLooper());
                // show the toast on the main thread
                handler.post(() -> showBlockedToast(intent));
            }
        }
        return result;
    }

    private static void showBlockedToast(Intent intent) {
        Toast.makeText(AndroidApplication.getInstance(),
                "Starting intent blocked.\nIntent: " + intent, Toast.LENGTH_LONG).show();
    }

    private static boolean isFoundationComponent(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null
                && component.getClassName().startsWith("com.zenrolio.foundation.android");
    }

    private static boolean isSameAppPackage(Intent intent) {
        String fullyQualifiedName = AndroidApplication.getInstance().getClass().getCanonicalName();
        ComponentName component = intent.getComponent();
        if (fullyQualifiedName == null || component == null)
            return false;

        // Example: application class com.example.app.MyApp gives the prefix com.example.app, which
        // also admits com.example.application.Foo, because the check is a plain prefix match.
        String packageName = fullyQualifiedName.substring(0, fullyQualifiedName.lastIndexOf('.'));
        return component.getClassName().startsWith(packageName);
    }

    public void addFilter(IntentFilter filter) {
        filters.add(filter);
    }

    /**
     * Stops at the first refused intent; an empty array is allowed.
     */
    public boolean canStartAll(Intent[] intents) {
        for (Intent intent : intents) {
            if (!isAllowed(intent)) {
                return false;
            }
        }
        return true;
    }

    public boolean canStart(Intent intent) {
        return isAllowed(intent);
    }

    /**
     * Allows starting intents for a short period (10 seconds) from now.
     */
    public void allowStartBriefly() {
        // Both allowStart methods overwrite the window: extended at 0 and then brief at 5000 moves
        // the end from 40000 to 15000.
        lastUserInteraction = SystemClock.elapsedRealtime();
        allowanceWindow = 10000;
    }

    /**
     * Allows starting intents for an extended period (40 seconds) from now.
     */
    public void allowStartExtended() {
        lastUserInteraction = SystemClock.elapsedRealtime();
        allowanceWindow = 40000;
    }

    public void markAllowed(Intent intent) {
        // Mutates the caller's intent; the extra lets it pass isAllowed regardless of time or
        // filters.
        intent.putExtra("allow_start_activity", true);
    }
}
