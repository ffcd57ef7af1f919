/*
 * Adapts the User Messaging Platform's listener-based calls to Kotlin function parameters, so
 * callers can pass plain lambdas for success and failure. Each wrapper forwards the form or
 * FormError unchanged and adds no threading or state of its own.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

fun loadConsentForm(
    activity: Activity,
    onSuccess: (ConsentForm) -> Unit,
    onFailure: (FormError) -> Unit
) {
    UserMessagingPlatform.loadConsentForm(
        activity,
        { form -> onSuccess(form) },
        { formError -> onFailure(formError) }
    )
}

fun requestConsentUpdate(
    consentInformation: ConsentInformation,
    activity: Activity,
    params: ConsentRequestParameters,
    onSuccess: () -> Unit,
    onFailure: (FormError) -> Unit
) {
    consentInformation.requestConsentInfoUpdate(
        activity,
        params,
        { onSuccess() },
        { error -> onFailure(error) }
    )
}
