/*
 * Detects sessions that ended without a clean stop. startTracking registers lifecycle callbacks
 * once. When the first activity starts, an active flag still stored for the same version name is
 * reported as a crash, and then the flag and version are saved. When the last started activity
 * stops, the flag is cleared, and endSession clears it directly.
 */
package logging

import app.events.NamedEvent
import android.app.Activity
import com.zenrolio.foundation.android.AndroidApplication
import runtime.RuntimeEnvironment
import lifecycle.ActivityCallbacks
import storage.PreferenceStore
import java.util.ArrayList

object SessionTracker {

    private var sessionStarted = false
    val preferences = PreferenceStore()

    @JvmStatic
    fun startTracking() {
        // Repeat calls return here, so the callbacks are registered only once.
        if (sessionStarted) {
            return
        }

        sessionStarted = true

        val versionName = AndroidApplication.getInstance().versionName

        AndroidApplication.getInstance().registerActivityLifecycleCallbacks(
            object : ActivityCallbacks() {
                private val activities = ArrayList<Activity>()

                override fun onActivityStarted(activity: Activity) {
                    // The check runs only when no activity was started, that is, when the app
                    // comes back to the foreground, and not on every activity change.
                    if (activities.isEmpty()) {
                        val prevSessionActive = preferences.getBoolean(
                            "session_active",
                            false,
                        )

                        val prevSessionVersionName = preferences.getString(
                            "version_code",
                        )

                        // A session still marked active for the same version means the app did not stop cleanly.
                        if (prevSessionActive && versionName == prevSessionVersionName) {
                            RuntimeEnvironment.getInstance().getLogger().logEvent(NamedEvent("CrashDetected"))
                        }

                        preferences.setBoolean("session_active", true)
                        // Storing the version name means that a session left active by a different
                        // version is not reported as a crash.
                        preferences.setString("version_code", versionName)
                    }

                    activities.add(activity)
                }

                override fun onActivityStopped(activity: Activity) {
                    activities.remove(activity)

                    if (activities.isEmpty()) {
                        preferences.setBoolean("session_active", false)
                    }
                }
            },
        )
    }

    @JvmStatic
    fun endSession() {
        preferences.setBoolean("session_active", false)
    }
}
