package com.zenrolio.foundation.android;

/**
 * Told when the app hands the screen to another app's flow, such as the store's purchase dialog.
 */
public final class ActivityLaunchTracker {
    private static final ActivityLaunchTracker instance = new ActivityLaunchTracker();

    private ActivityLaunchTracker() {
    }

    public static ActivityLaunchTracker getInstance() {
        return instance;
    }

    /**
     * Only passes the notice on to UnwantedStartActivityDetector.allowStartExtended; this class
     * keeps no state.
     */
    public void onExternalFlowLaunched() {
        UnwantedStartActivityDetector.getInstance().allowStartExtended();
    }
}
