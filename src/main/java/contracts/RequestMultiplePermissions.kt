/*
 * Turns an array of permission names into a request intent and turns the reply back into a map
 * from each permission to whether it was granted. getSynchronousResult runs first: if every
 * permission is already held it answers at once and no intent is launched. Otherwise createIntent
 * builds the request and parseResult reads the two parallel extras from the returned intent.
 */
package contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

/**
 * An [ActivityResultContract] to request permissions.
 *
 * The input is an array of permissions that you would like to request.
 * The output is a map that contains the permission as the key and the grant results as the value.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent = createIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request answers at once with an empty map, so nothing is launched.
        if (input.isEmpty()) return SynchronousResult(emptyMap())

        // Stops at the first permission not held, since one denial already means a launch is
        // needed.
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        return if (allGranted) {
            SynchronousResult(input.associateWith { true })
        } else {
            // Null tells the framework to launch the intent from createIntent.
            null
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed request gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }

        if (intent == null) {
            return emptyMap()
        }

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        return if (grantResults != null && permissions != null) {
            // Pairs names and results by index, so a longer array's extra entries are dropped, and
            // a repeated name keeps its last result; for example [A, B] with [0, -1] gives
            // {A=true, B=false}.
            permissions.zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
        } else {
            emptyMap()
        }
    }

    companion object {
        /**
         * Needs no Context, so callers can build the request intent outside a contract.
         */
        fun createIntent(input: Array<String>): Intent =
            Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }
}
