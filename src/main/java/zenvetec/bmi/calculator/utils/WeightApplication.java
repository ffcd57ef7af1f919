/*
 * Android application object that creates the shared settings store at startup and, when the
 * installed version code is higher than the stored one, migrates old preferences before the
 * calculator settings and app initializer run. It also supplies the foundation with its
 * configurations: a deferred composite analytics logger, an in-app purchase setup built around the
 * upgrade product, and the rating, purchase and feedback screens. An extra event logger sends the
 * foundation's events and caught exceptions into the same analytics. The static settings field is
 * set in onCreate, so getSettings returns null before that.
 */
package zenvetec.bmi.calculator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.analytics.DeferredAnalyticsLogger;
import zenvetec.bmi.calculator.CalculatorSettings;

public class WeightApplication extends com.zenrolio.foundation.android.AndroidApplication
    implements app.rating.RatingConfigProvider, purchase.PurchaseConfigProvider,
    com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider {
    public WeightApplication() {
        // The log field is static final, so it is initialized when the class loads, before this
        // constructor runs, even though it is declared below.
        super(log);
    }

    /**
     * Static and shared by the whole process; it stays null until onCreate assigns it.
     */
    private static com.zenrolio.foundation.settings.ApplicationSettings settings;

    private static final logging.Logger log
        = logging.LoggerFactory.getLogger("App");

    public void onCreate() {
        super.onCreate();
        settings = new com.zenrolio.foundation.android.settings.AndroidApplicationSettings();

        // Must run after settings is created, since the stored version is read from and written
        // to it.
        checkVersionUpgrade();

        CalculatorSettings.init();

        AppInitializer.initialize(this);
        // Each time the backup plugin fires its listener, Android's backup manager is told the app
        // data changed and should be backed up.
        com.zenrolio.plugin.BackupPlugin.setListener(() -> new android.app.backup.BackupManager(this).dataChanged());
    }

    @Override
    protected com.zenrolio.foundation.analytics.AnalyticsLogger createAnalyticsLogger() {
        // The factory builds the real logger only when the deferred logger calls create; the
        // callback then starts the session manager.
        return new DeferredAnalyticsLogger(new com.zenrolio.foundation.analytics.AnalyticsLoggerFactory() {
            @Override
            public com.zenrolio.foundation.analytics.AnalyticsLogger create() {
                // The composite passes each event to four loggers: session analytics keyed by the
                // API key and the app label, application-level, tracking and default.
                return new com.zenrolio.foundation.analytics.CompositeAnalyticsLogger(
                    new com.zenrolio.foundation.analytics.session.SessionAnalyticsLogger(
                    AnalyticsKeys.getApiKey(), "Ideal Weight", 300L, true),
                    new com.zenrolio.foundation.analytics.application.ApplicationAnalyticsLogger(
                    WeightApplication.getInstance()),
                    new com.zenrolio.foundation.analytics.tracking.TrackingAnalyticsLogger(
                    AnalyticsKeys.getTrackingId(), AnalyticsKeys.getTrackingKey()),
                    new com.zenrolio.foundation.analytics.DefaultAnalyticsLogger());
            }
        }, new DeferredAnalyticsLogger.Callback() {
            @Override
            public void invoke() {
                com.zenrolio.foundation.android.analytics.session.SessionManager.initialize();
            }
        });
    }

    /**
     * Purchases offer the upgrade, which also removes the ads.
     */
    @Override
    protected store.purchase.InAppPurchaseConfig createAppConfig() {
        // The same storage instance goes to both the Play client and the config, so both read and
        // write one purchase record.
        final billing.PurchaseStorage storage = new billing.DefaultPurchaseStorage();
        return new store.purchase.InAppPurchaseConfig(
            new store.purchase.DefaultPurchaseClient(new billing.googleplay.GooglePlayInAppPurchaseClient(storage, false)),
            storage,
            new store.purchase.InAppProducts(AppInitializer.UPGRADE, java.util.Collections.emptyList()),
            new store.purchase.DefaultInHouseConfiguration());
    }

    /**
     * The rating screens open the app's Play Store page, styled with the rating theme; the
     * feedback they lead to offers the upgrade.
     */
    @Override
    public com.zenrolio.foundation.android.userinteraction.rating.RatingConfig getRatingConfig() {
        return new com.zenrolio.foundation.android.userinteraction.rating.RatingConfig.Builder(
            new com.zenrolio.foundation.android.market.GooglePlayAppStore.GooglePlayStoreIntent(this))
            .setStyleResId(zenvetec.bmi.calculator.R.style.Theme_Rating)
            .setPurchaseInput(createPurchaseConfig())
            .build();
    }

    /**
     * The purchase screen offers the upgrade under the app's name.
     */
    @Override
    public com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfig createPurchaseConfig() {
        return new com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfig.Builder(
            AppInitializer.UPGRADE, zenvetec.bmi.calculator.R.string.app_name).build();
    }

    /**
     * The feedback wizard asks what the user wants to tell, then takes the text, and e-mails it
     * to the app's support address; it also offers the upgrade and the rating screen.
     */
    @Override
    public com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig getFeedbackConfig() {
        // Insertion order is kept; key -1 holds the opening question, and each other key is an
        // option's string id that leads to its follow-up stage. The purchase and rating options
        // have no stage entry here.
        final java.util.Map<Integer, com.zenrolio.foundation.android.userinteraction.feedback.Stage> stages = new java.util.LinkedHashMap<>();
        stages.put(-1, new com.zenrolio.foundation.android.userinteraction.feedback.QuestionStage(zenvetec.bmi.calculator.R.string.feedback_question_title,
            java.util.Arrays.asList(zenvetec.bmi.calculator.R.string.feedback_issue_option, zenvetec.bmi.calculator.R.string.feedback_idea_option,
                zenvetec.bmi.calculator.R.string.feedback_purchase_option, zenvetec.bmi.calculator.R.string.feedback_rating_option)));
        stages.put(zenvetec.bmi.calculator.R.string.feedback_issue_option,
            new com.zenrolio.foundation.android.userinteraction.feedback.IssueStage(zenvetec.bmi.calculator.R.string.feedback_issue_title));
        stages.put(zenvetec.bmi.calculator.R.string.feedback_idea_option,
            new com.zenrolio.foundation.android.userinteraction.feedback.InputStage(zenvetec.bmi.calculator.R.string.feedback_idea_title));
        return new com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig(
            getString(zenvetec.bmi.calculator.R.string.feedback_email), zenvetec.bmi.calculator.R.style.Theme_Feedback, stages,
            false, false, java.util.Collections.<String>emptyList(), -1, createPurchaseConfig(), false, false, false);
    }

    /**
     * The foundation's events and the errors it catches also go to the app's analytics, by name.
     */
    @Override
    protected java.util.List<events.EventLogger> createAdditionalModules() {
        return java.util.Collections.<events.EventLogger>singletonList(new events.EventLogger() {
            @Override
            public void logEvent(app.events.AnalyticsEvent event) {
                // Only the event name is forwarded.
                getAnalyticsLogger().logEvent(event.getName());
            }

            @Override
            public void logException(Throwable throwable) {
                // Only the class name is logged, e.g. "Exception java.lang.IllegalStateException";
                // the message and stack trace are dropped.
                getAnalyticsLogger().logEvent("Exception " + throwable.getClass().getName());
            }
        });
    }

    public static com.zenrolio.foundation.settings.ApplicationSettings getSettings() {
        return settings;
    }

    private void checkVersionUpgrade() {
        // Defaults to 0 when nothing is stored, so a fresh install is treated as an upgrade from 0
        // and runs the pre-1600 migration.
        int lastUsedVersion = settings
            .getIntValue("last_used_version", 0);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                getPackageName(), 0);
            int newVersion = packageInfo.versionCode;

            // An equal or lower version skips migration, but the current version is still stored
            // below, so after a downgrade the stored value drops as well.
            if (newVersion > lastUsedVersion) {
                migratePreferences(lastUsedVersion);
            }

            // Not reached if the package lookup throws, so the stored version stays unchanged and
            // the check repeats on the next launch.
            settings.setIntValue("last_used_version",
                newVersion);
        }
        catch (PackageManager.NameNotFoundException exception) {
            // Version code retrieval problem
            exception.printStackTrace();
        }
    }

    // Versions before 1600 kept their settings in a separate preferences file
    private void migratePreferences(int lastVersion) {
        // Example: a stored 1500 copies the old file; a stored 1600 or higher does nothing.
        if (lastVersion < 1600) {
            SharedPreferences oldPreferences = getSharedPreferences(
                "BmiPreferences", Context.MODE_PRIVATE);
            SharedPreferences newPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);

            // Copies entries from the private "BmiPreferences" file into the default shared
            // preferences.
            PreferenceMigrator migrator = new PreferenceMigrator(oldPreferences,
                newPreferences);
            migrator.migrate();
        }
    }
}
