/*
 * Runs the consent flow for one screen. start asks the User Messaging Platform for the consent
 * status, loads and shows the form when one is required, and then tells the ConsentFlowListener
 * the screen may go on. A three-second timeout on a main-thread handler races this work, and
 * whichever side finishes first calls onFinished. A form that arrives late is kept and shown on
 * the next lifecycle start. A failed request or load registers a network callback that retries
 * without a listener. The companion adds an intent filter that lets VIEW intents open only the
 * listed URL prefixes.
 */
package consent

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import app.lifecycle.onDestroyOnce
import app.lifecycle.onStart
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.IntentFilter as ExternalIntentFilter
import com.zenrolio.foundation.android.UnwantedStartActivityDetector as ExternalIntentPolicy
import com.zenrolio.foundation.android.debug.DebugMenu
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import logging.logEvent
import app.platform.AndroidPreferences as AppSettings
import android.os.Looper
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

class GoogleConsentManager(
    private val activity: Activity,
    lifecycle: Lifecycle
) {
    constructor(activity: ComponentActivity) : this(activity, activity.lifecycle)

    /**
     * Consent state comes from the application instance, not the activity, so
     * isPrivacyOptionsRequired reads whatever status the last update stored.
     */
    private val consentInformation = UserMessagingPlatform.getConsentInformation(AndroidApplication.getInstance())
    /**
     * The timeout and the network retry both post here, so removeCallbacksAndMessages(null)
     * cancels every pending post on this handler, not only the timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMillis = 3.toDuration(DurationUnit.SECONDS)
    private val maxRetries = 3

    private var flowStarted = false
    private var timeoutReached = false
    private var form: ConsentForm? = null
    private var startMark: TimeSource.Monotonic.ValueTimeMark? = null
    private var retryCount = 0

    init {
        // A form that was loaded after the timeout is shown on the next start
        lifecycle.onStart {
            // The flow already finished when the timeout fired, so the form is shown with no
            // listener and the placement "after". Clearing form makes each late form show only
            // once.
            form?.let {
                showForm(it, "after", null)
            }
            form = null
        }
        // A retry still waiting for a network ends with the screen.
        lifecycle.onDestroyOnce { unregisterNetworkCallback() }
    }

    fun start(flowListener: ConsentFlowListener) {
        // This is written on every call, including repeated ones, before the duplicate check.
        AppSettings().putBoolean("new_google_consent", true)

        // A second start does not run the flow again; it only releases the caller at once.
        if (flowStarted) {
            flowListener.onFinished()
            return
        }

        flowStarted = true
        requestConsentInfo(flowListener, true)
    }

    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun showPrivacyOptions() {
        logEvent(ConsentEvents.privacyFormShow())

        UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
            logFormError(error)
        }
    }

    private fun logFormError(error: FormError?) {
        if (error != null) {
            logEvent(ConsentEvents.privacyFormErrorShow(error.message))
        }
    }

    private fun requestConsentInfo(flowListener: ConsentFlowListener?, requestForm: Boolean) {
        // The load-time event measures from here, so a form's load time includes the status
        // request before it.
        startMark = TimeSource.Monotonic.markNow()
        // Retries pass false. That marks the timeout as already reached, so their results never
        // call a listener and any form they load waits for the next onStart.
        if (requestForm) {
            val timeoutInterval = timeoutMillis.inWholeMilliseconds
            handler.postDelayed({
                timeoutReached = true
                flowListener?.onFinished()
            }, timeoutInterval)
        } else {
            timeoutReached = true
        }

        logEvent(ConsentEvents.consentRequest())

        val requestStart = TimeSource.Monotonic.markNow()
        requestConsentUpdate(
            consentInformation,
            activity,
            buildRequestParameters(),
            {
                logEvent(ConsentEvents.statusUpdate(requestStart.elapsedNow()))
                // When a form is required, the timeout stays pending. onFinished then comes either
                // from showForm on dismissal or from the timeout, whichever happens first.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    loadConsentForm(flowListener)
                } else if (!timeoutReached) {
                    handler.removeCallbacksAndMessages(null)
                    flowListener?.onFinished()
                }
            },
            {
                logEvent(ConsentEvents.statusError())
                if (!timeoutReached) {
                    handler.removeCallbacksAndMessages(null)
                    flowListener?.onFinished()
                }
                // This registers after every failure, including failures of retries, so the retry
                // chain goes on until maxRetries runs out.
                registerNetwork()
            }
        )
    }

    private fun buildRequestParameters(): ConsentRequestParameters {
        // The debug EEA geography applies only when the debug menu is unlocked and its preference
        // is set. Otherwise the parameters carry just the under-age tag set to false.
        val isDebugConsentRequired = DebugMenu.unlocked &&
            AppSettings().getBoolean("DEBUG_CONSENT_FOR_EEA", false)

        val paramsBuilder = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)

        if (isDebugConsentRequired) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId(DebugMenu.getHashedDeviceId())
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .build()
            paramsBuilder.setConsentDebugSettings(debugSettings)
        }
        
        return paramsBuilder.build()
    }

    private fun loadConsentForm(flowListener: ConsentFlowListener?) {
        logEvent(ConsentEvents.formRequest())

        // This calls the top-level three-argument loadConsentForm; Kotlin picks it over this
        // member by the argument count.
        loadConsentForm(activity,
            { consentForm ->
                logEvent(ConsentEvents.loadTime(startMark!!.elapsedNow()))
                // startMark is never null here, because requestConsentInfo sets it before any load
                // starts. After the timeout the form is only stored; the onStart hook in init
                // shows it later.
                if (timeoutReached) {
                    form = consentForm
                } else {
                    handler.removeCallbacksAndMessages(null)
                    showForm(consentForm, "before", flowListener)
                }
            },
            {
                logEvent(ConsentEvents.formError())
                if (!timeoutReached) {
                    handler.removeCallbacksAndMessages(null)
                    flowListener?.onFinished()
                }
                registerNetwork()
            })
    }

    private fun showForm(
        form: ConsentForm, placement: String,
            flowListener: ConsentFlowListener?)
    {
        logEvent(ConsentEvents.formShow(placement))

        // The listener is called on dismissal whether or not the form reported an error, so the
        // flow never waits on the result of the form.
        form.show(activity) { formError ->
            flowListener?.onFinished()

            if (formError != null) {
                logEvent(ConsentEvents.formErrorShow())
            } else {
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                // One flag per purpose; agreed when any purpose is consented. A missing string
                // reads as "0" and is logged as disagreed.
                val purposeConsents = preferences.getString("IABTCF_PurposeConsents", "0")
                logEvent(ConsentEvents.agreed(purposeConsents?.contains('1') == true))
            }
        }
    }

    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // onAvailable runs off the main thread. Posting moves the retry onto the main looper,
            // where the flow's other state changes happen.
            handler.post {
                unregisterNetworkCallback()
                // The callback is unregistered first, so it fires once per registration. For
                // example, with maxRetries 3, availability events 1 to 3 retry, and the fourth
                // only unregisters.
                retryCount++
                if (retryCount <= maxRetries) {
                    requestConsentInfo(null, false)
                }
            }
        }
    }

    private fun registerNetwork() {
        // A missing ConnectivityManager throws here, outside the try.
        val connectivityManager = checkNotNull(ContextCompat.getSystemService(activity, ConnectivityManager::class.java)) {
            "The service ${ConnectivityManager::class.java.simpleName} could not be retrieved."
        }
        try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback
            )
        } catch (e: Exception) {
        }
    }

    private fun unregisterNetworkCallback() {
        val connectivityManager = checkNotNull(ContextCompat.getSystemService(activity, ConnectivityManager::class.java)) {
            "The service ${ConnectivityManager::class.java.simpleName} could not be retrieved."
        }
        try {
            // This is also called from onDestroyOnce, when the callback may not be registered; the
            // resulting exception is ignored.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
        }
    }

    companion object {
        // URL prefixes that VIEW intents are allowed to open
        private val vendorPolicyUrls = listOf(
            "https://policies.google.com",
            "https://www.facebook.com",
            "https://advertising.amazon.com",
            "https://amazon.co.uk",
            "https://www.amazon.co.uk",
            "https://www.applovin.com",
            "https://developers.is.com/ironsource-mobile",
            "https://unity.com",
            "https://www.inmobi.com",
            "https://www.digitalturbine.com",
            "https://www.smaato.com",
            "https://vungle.com",
            "https://www.pangleglobal.com",
            "https://www.magnite.com",
            "https://www.mobfox.com",
            "https://www.mintegral.com",
            "https://triplelift.com",
            "https://pubnative.net",
            "https://pubmatic.com",
            "https://www.openx.com",
            "https://www.criteo.com",
            "https://business.safety.google",
            "https://www.verizon.com",
            "https://www.mopub.com",
            "https://gdpr.eu",
            "https://unity3d.com",
            "https://liftoff.io",
            "https://partner.oceanengine.com",
            "https://developers.ironsrc.com",
            "https://www.appmaker.example",
            "http://privacy.numbers-app.example",
            "http://privacy.formula-app.example",
            "https://partner-studio.example",
            "https://app.box.com",
            "https://www.partner-studio.example",
        )

        /**
         * This runs once, when the companion is first initialized, and adds a process-wide filter
         * to the shared policy instance rather than one per manager.
         */
        init {
            ExternalIntentPolicy.getInstance().addFilter(object : ExternalIntentFilter {
                override fun shouldAllow(intent: Intent): Boolean {
                    // Only VIEW intents that carry data can pass; every other intent is refused by
                    // this filter.
                    if (intent.action != Intent.ACTION_VIEW) return false
                    if (intent.data == null) return false
                    val url = intent.data.toString()
                    return vendorPolicyUrls.any { matchesUrlPrefix(url, it) }
                }
            })
        }

        private fun matchesUrlPrefix(url: String, prefix: String): Boolean {
            if (!url.startsWith(prefix)) return false
            if (url.length == prefix.length) return true
            return url[prefix.length] in "/?#"
        }
    }
}
