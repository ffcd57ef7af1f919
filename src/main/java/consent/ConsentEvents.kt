/*
 * Builds the named analytics events that the consent flow logs, each carrying at most one string
 * parameter. Durations are passed to ProviderRegistry.formatTimeRange as whole milliseconds, and
 * the string it returns becomes the time parameter.
 */
package consent

import app.events.EventParameter
import app.events.NamedEvent as Event
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import kotlin.time.Duration

internal object ConsentEvents {
    /**
     * Picks one of two event names from the flag. Neither event carries a parameter.
     */
    fun agreed(agreed: Boolean) = Event(
        if (agreed) "GoogleConsentFormAgreed" else "GoogleConsentFormDisagreed"
    )

    fun loadTime(time: Duration) = Event(
        "GoogleConsentFormLoad",
        EventParameter.ofString("time", ProviderRegistry.formatTimeRange(time.inWholeMilliseconds))
    )

    fun formError() = Event("GoogleConsentFormError")
    fun formRequest() = Event("GoogleConsentFormRequest")
    fun formShow(placement: String) = Event(
        "GoogleConsentFormShow",
        EventParameter.ofString("placement", placement)
    )

    fun formErrorShow() = Event("GoogleConsentFormErrorShow")
    fun privacyFormShow() = Event("GooglePrivacyFormShow")
    fun privacyFormErrorShow(error: String) = Event(
        "GooglePrivacyFormErrorShow",
        EventParameter.ofString("error", error)
    )

    fun consentRequest() = Event("GoogleConsentRequest")
    fun statusError() = Event("GoogleConsentStatusError")
    fun statusUpdate(time: Duration) = Event(
        "GoogleConsentStatusUpdate",
        EventParameter.ofString("time", ProviderRegistry.formatTimeRange(time.inWholeMilliseconds))
    )
}
