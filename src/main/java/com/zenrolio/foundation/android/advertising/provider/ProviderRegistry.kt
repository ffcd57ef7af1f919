/*
 * Collects ad provider setup and runs the queued initializers once. Startup code registers
 * initializers, namespaces, view mappings and factories. initializeProviders then hands the queue
 * to a coroutine that stops the app's other processes, runs each initializer in turn under a time
 * limit, reports the duration, and notifies listeners and the caller. Initializers must be
 * registered before the first initializeProviders call, because later calls only run their
 * completion listener.
 */
package com.zenrolio.foundation.android.advertising.provider

import ads.AdsInitialization
import app.events.EventParameter
import app.events.NamedEvent
import android.app.Activity
import android.app.ActivityManager
import android.os.Build
import android.os.Process
import android.view.View
import androidx.core.content.ContextCompat
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory
import com.zenrolio.foundation.android.AndroidApplication
import runtime.RuntimeEnvironment
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.LoggerFactory

public object ProviderRegistry {
    /**
     * Set by the first initializeProviders call and never cleared in this object, so only that
     * call starts initialization.
     */
    private var initializing = false
    private val logger = LoggerFactory.getLogger("ProviderRegistry")
    private val registeredNamespaces = HashSet<String>()
    private val namespaceConfigurations = HashMap<String, Class<out AdUnitConfiguration>>()
    /**
     * Kept in registration order, which is the order they run in; the Boolean selects the
     * background dispatcher instead of the main one.
     */
    private var pendingInitializers = LinkedList<Pair<ProviderInitializer, Boolean>>()
    /**
     * Replaced with an empty list when notified, so a listener added after that point is kept but
     * never called.
     */
    private var initializationListeners = LinkedList<InitializationListener>()

    @JvmStatic
    public fun getRegisteredNamespaces(): Set<String> = registeredNamespaces

    @Synchronized
    @JvmStatic
    public fun addInitializationListener(initializationListener: InitializationListener) {
        initializationListeners.add(initializationListener)
    }

    @Synchronized
    private fun executeAdInitializers(
        activity: Activity,
        onCompletionListener: Runnable
    ) {
        val reporter = RuntimeEnvironment.getInstance().getLogger()
        // Snapshot taken under the lock and the queue reset, so registrations made while the
        // coroutine runs do not touch the list being iterated.
        val initializers = pendingInitializers.toList()
        pendingInitializers = LinkedList()
        GlobalScope.launch {
            killOtherProcesses()
            // Timing starts after other processes are stopped, so the reported duration covers
            // only the initializers.
            val startTimestamp = System.currentTimeMillis()
            for ((providerInitializer, execInBackground) in initializers) {
                val dispatchers = if (execInBackground) Dispatchers.Default else Dispatchers.Main.immediate

                withContext(dispatchers) {
                    try {
                        // Each initializer gets 10 seconds. On timeout the failure is reported and
                        // logged, and the loop moves on to the next one. Only timeouts are caught
                        // here.
                        withTimeout(10000L) {
                            providerInitializer.initialize(activity)
                        }
                    } catch (e: TimeoutCancellationException) {
                        reporter.error(
                            Exception(
                                "Timed out initializing ${providerInitializer::class.java.name}"
                            )
                        )

                        logger.info("Timed out initializing ${providerInitializer::class.java.name}")
                    }
                }
            }
            val deltaTimestamp = System.currentTimeMillis() - startTimestamp

            // The duration is sent both as a bucket label and as raw milliseconds. For example,
            // 420 ms gives timeRange "350-500ms" and time 420.
            reporter.logEvent(
                NamedEvent(
                    "AdsInitialize",
                    EventParameter.ofString("timeRange", formatTimeRange(deltaTimestamp)),
                    EventParameter.ofLong("time", deltaTimestamp)
                )
            )

            logger.info("Initialized providers in ${deltaTimestamp}ms")
            // The listener list is swapped out before notifying, so each listener is called at
            // most once; under the registry's lock, as listeners are added from any thread. These
            // calls happen on the launch's thread, not necessarily the main thread.
            val localInitializationListeners = synchronized(ProviderRegistry) {
                initializationListeners.toList().also { initializationListeners = LinkedList() }
            }
            localInitializationListeners.forEach(InitializationListener::onInitializationFinished)

            // The completion callback runs on the UI thread, after listeners have been notified.
            activity.runOnUiThread {
                runCompletionCallback(onCompletionListener)
            }
        }
    }

    @JvmStatic
    public fun initializeProviders(activity: Activity, onCompletionListener: Runnable) {
        // A repeat call does not wait for a run in progress. Its listener runs right away on the
        // UI thread, and AdsInitialization.onCompleted is not called for it.
        if (initializing) {
            activity.runOnUiThread {
                runCompletionListener(onCompletionListener)
            }
            return
        }
        initializing = true

        executeAdInitializers(activity, onCompletionListener)
    }

    private fun runCompletionListener(onCompletionListener: Runnable) {
        onCompletionListener.run()
    }

    private fun runCompletionCallback(onCompletionListener: Runnable) {
        AdsInitialization.onCompleted()
        onCompletionListener.run()
    }

    private fun killOtherProcesses() {
        // This runs only on API 28 and up. Any failure, including a missing application instance
        // or service, is swallowed by runCatching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runCatching {
                val application = AndroidApplication.getInstance()!!
                val activityManager =
                    ContextCompat.getSystemService(application, ActivityManager::class.java)!!
                // Every listed process except the current one is killed.
                val pids =
                    activityManager.runningAppProcesses
                        .map(ActivityManager.RunningAppProcessInfo::pid)
                        .filterNot { it == Process.myPid() }

                pids.forEach { pid ->
                    Process.killProcess(pid)
                }
            }
        }
    }

    @JvmStatic
    public fun registerInitializer(
        execInBackground: Boolean,
        providerInitializer: ProviderInitializer
    ) {
        pendingInitializers.add(providerInitializer to execInBackground)
    }

    @JvmStatic
    public fun registerNamespaces(
        configuration: Class<out AdUnitConfiguration>,
        vararg namespaces: String
    ) {
        for (namespace in namespaces) {
            // A namespace that is already registered throws only in debug mode; otherwise the
            // later configuration replaces the earlier one. Namespaces that came before the
            // duplicate in the same call stay registered.
            if (namespaceConfigurations.containsKey(namespace) &&
                RuntimeEnvironment.getInstance().isDebugMode()
            ) {
                throw UnsupportedOperationException(
                    "Cannot register the same namespace to multiple providers!"
                )
            }

            namespaceConfigurations[namespace] = configuration
            registeredNamespaces.add(namespace)
        }
    }

    @Suppress("unused")
    @JvmStatic
    public fun registerViewMapping(
        adUnitConfiguration: Class<out AdUnitConfiguration>,
        viewClass: Class<out View>
    ) {
        // Delegates to AdUnitBase; the registry keeps no copy of the mapping.
        AdUnitBase.registerAdViewMapping(adUnitConfiguration, viewClass)
    }

    @JvmStatic
    public fun <TConfiguration : AdUnitConfiguration> registerProvider(
        adUnitConfigurationClass: Class<TConfiguration>,
        providerFactory: Class<out IAdUnitFactory<TConfiguration>>
    ) {
        AdUnitConfiguration.registerProvider(adUnitConfigurationClass, providerFactory)
    }

    @JvmStatic
    public fun formatTimeRange(timestamp: Long): String = when {
        // Each bound is an exclusive upper limit. For example, 50 gives "50-100ms", 4999 gives
        // "3-5s", and 5000 or more gives ">5s". Negative values fall into "<50ms".
        timestamp < 50 -> "<50ms"
        timestamp < 100 -> "50-100ms"
        timestamp < 200 -> "100-200ms"
        timestamp < 350 -> "200-350ms"
        timestamp < 500 -> "350-500ms"
        timestamp < 750 -> "500-750ms"
        timestamp < 1000 -> "750-1000ms"
        timestamp < 1500 -> "1-1.5s"
        timestamp < 2000 -> "1.5-2s"
        timestamp < 3000 -> "2-3s"
        timestamp < 5000 -> "3-5s"
        else -> ">5s"
    }

    public interface InitializationListener {
        /**
         * Called after every queued initializer has finished or timed out.
         */
        public fun onInitializationFinished()
    }
}
