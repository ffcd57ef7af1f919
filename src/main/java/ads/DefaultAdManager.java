/*
 * Starts the ad networks at most once per instance and keeps a count of foreground returns in the
 * settings store under a single key. onStart adds to that count only after start and before
 * shutdown. incrementSessionCount adds to it with no such condition, and getSessionCount reads it.
 */
package ads;

import com.google.android.gms.ads.MobileAds;
import com.zenrolio.foundation.android.AndroidApplication;

import settings.SettingsStore;

/**
 * Starts the ad networks once, counts each return of the app to the foreground in the settings,
 * and stops serving ads for good after a crash it is told of.
 */
public class DefaultAdManager implements AdManager, session.SessionManager {
    static final String FOREGROUND_COUNT = "ads_foreground_count";

    private final SettingsStore settings;
    private final AdFactory adFactory;
    private boolean started;
    private boolean shutDown;

    public DefaultAdManager(SettingsStore settings, AdFactory adFactory) {
        this.settings = settings;
        this.adFactory = adFactory;
    }

    @Override
    public void start() {
        if (!started) {
            started = true;
            // The flag is set before initializing, so a later start call never initializes again,
            // even if this call throws.
            adFactory.initializeAds(AndroidApplication.getInstance());
        }
    }

    @Override
    public void onStart() {
        if (started && !shutDown) {
            // The stored value is read and then rewritten. With the key missing it reads as 0, so
            // the first foreground return stores 1.
            settings.putInt(FOREGROUND_COUNT, settings.getInt(FOREGROUND_COUNT, 0) + 1);
        }
    }

    @Override
    public void incrementSessionCount() {
        settings.putInt(FOREGROUND_COUNT, getSessionCount() + 1);
    }

    @Override
    public int getSessionCount() {
        return settings.getInt(FOREGROUND_COUNT, 0);
    }

    @Override
    public void shutdown() {
        shutDown = true;
    }

    public boolean isShutDown() {
        return shutDown;
    }

    public static class DefaultAdFactory implements AdFactory {
        @Override
        public void initializeAds(android.content.Context context) {
            MobileAds.initialize(context);
        }
    }
}
