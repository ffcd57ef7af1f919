/*
 * Holds immutable analytics settings, made only through the nested Builder, whose defaults are a
 * 300-second session timeout, the base event filter and analytics collection on. The default
 * instance is built once and returned by every read of default.
 */
package app.analytics

import app.analytics.common.AnalyticsBase
import app.analytics.common.EventFilter
import app.core.RuntimeEnvironment
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class AnalyticsConfig private constructor(
    val sessionTimeout: Duration,
    val eventFilter: EventFilter,
    val crashlyticsEnabled: Boolean,
    val analyticsEnabled: Boolean
) {
    companion object {
        private val defaultConfig = Builder().build()

        val default: AnalyticsConfig
            get() = defaultConfig
    }

    class Builder {
        private var sessionTimeout: Duration = 300.seconds
        private var enabledInDebug: Boolean = false
        private var enabledInRelease: Boolean = true
        private var eventFilter = AnalyticsBase.DefaultEventFilter
        private var analyticsEnabled: Boolean = true

        private val debugBuild: Boolean = RuntimeEnvironment.getInstance().isDebugMode()

        /**
         * Crash reporting takes the debug or release flag according to the runtime mode read when
         * the Builder was created: with defaults, a debug build gets false and a release build
         * true.
         */
        fun build() = AnalyticsConfig(
            sessionTimeout = sessionTimeout,
            eventFilter = eventFilter,
            crashlyticsEnabled = if (debugBuild) enabledInDebug else enabledInRelease,
            analyticsEnabled = analyticsEnabled
        )
    }
}
