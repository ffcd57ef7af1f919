/*
 * Sends analytics events to Firebase Analytics, and errors, breadcrumbs and custom keys to
 * Firebase Crashlytics, through the AnalyticsBase hooks. The constructor applies the config's
 * switches and session timeout. When crash reporting is on, it also subscribes to the process
 * lifecycle. Each lifecycle event then refreshes Crashlytics keys for visibility, locale,
 * developer options and installer, and logs the event.
 */
package app.analytics

import android.content.Context
import android.os.Build
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics.common.AnalyticsBase
import app.analytics.common.AnalyticsEvent
import app.developer.developerSettings
import app.lifecycle.onEvent
import app.logging.LoggerFactory
import app.threading.Threads
import com.zenrolio.foundation.android.ZenrolioExceptionHandler
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import java.util.Locale

internal class FirebaseLogger @JvmOverloads constructor(
    context: Context,
    config: AnalyticsConfig = AnalyticsConfig.default
) : AnalyticsBase() {
    private val tag = LoggerFactory.getLogger(FirebaseLogger::class.java.simpleName)
    /**
     * The lifecycle subscription is posted here because process lifecycle observers are added on
     * the main thread.
     */
    private val handler = Handler(Threads.mainLooper)
    private var initialized = false

    init {
        with(Firebase.analytics) {
            setAnalyticsCollectionEnabled(config.analyticsEnabled)
            // Firebase takes the timeout in milliseconds, so the default 300 seconds is passed as
            // 300000.
            setSessionTimeoutDuration(config.sessionTimeout.inWholeMilliseconds)
        }
        setEventFilter(config.eventFilter)

        with(Firebase.crashlytics) {
            setCrashlyticsCollectionEnabled(config.crashlyticsEnabled)
        }

        if (config.crashlyticsEnabled && !initialized) {
            handler.post {
                ProcessLifecycleOwner.get().lifecycle.onEvent { _, event ->
                    logLifecycleEvent(event, context)
                }
            }
            initialized = true
        }
    }

    @Suppress("DEPRECATION")
    private fun getInstallerPackage(context: Context) = runCatching {
        if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    }.fold(
        onSuccess = { it },
        onFailure = { it.message }
    )

    /**
     * A null value is stored as the text (null).
     */
    override fun setCustomKey(key: String, value: Any?): Unit =
        Firebase.crashlytics.setCustomKey(key, value?.toString() ?: "(null)")

    /**
     * ErrorId is set before the exception is recorded, so the report carries it.
     */
    override fun logError(errorId: String, throwable: Throwable) {
        Firebase.crashlytics.setCustomKey("ErrorId", errorId)
        logException(ZenrolioExceptionHandler.fixDynamiteStackTrace(throwable))
    }

    override fun logException(throwable: Throwable): Unit =
        Firebase.crashlytics.recordException(ZenrolioExceptionHandler.prepareException(throwable))

    override fun log(message: String): Unit =
        Firebase.crashlytics.log(message)

    /**
     * The name is trimmed and its spaces become underscores, so " Screen Open " is sent as
     * Screen_Open.
     */
    override fun logEvent(event: AnalyticsEvent) {
        Firebase.analytics.logEvent(
            event.name.trim().replace(Regex(" "), "_"),
            event.parameters.toBundle()
        )
    }

    private fun logLifecycleEvent(
        event: Lifecycle.Event,
        context: Context
    ) {
        // RESUMED ranks above STARTED, so appVisible implies appForeground. ON_PAUSE targets
        // STARTED, which gives not visible but still foreground.
        val appVisible = event.targetState.isAtLeast(Lifecycle.State.RESUMED)
        val appForeground = event.targetState.isAtLeast(Lifecycle.State.STARTED)
        Firebase.crashlytics.setCustomKeys {
            key("appVisible", appVisible.toString())
            key("appForeground", appForeground.toString())
            key("locale", Locale.getDefault().toString())
            val developerSettings = context.developerSettings
            key("developerMode", developerSettings.isDeveloperModeOn.toString())
            key("dontKeepActivities", developerSettings.isActivityLeavingForbidden.toString())
            // A null installer name is recorded as the text null.
            key("installerPackage", getInstallerPackage(context).toString())
            key("redist", "5.76.3")
        }
        Firebase.crashlytics.log("Application lifecycle: $event")
    }
}
