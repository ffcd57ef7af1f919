package ads;

import android.content.Context;

/**
 * Runs the app's ads for the whole process.
 */
public interface AdManager {
    void start();

    void onStart();

    void shutdown();

    /**
     * Sets up the ad networks.
     */
    interface AdFactory {
        /**
         * DefaultAdManager calls this at most once, passing the application instance.
         */
        void initializeAds(Context context);
    }
}
