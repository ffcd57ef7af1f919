/*
 * Launches the caller's intent unchanged and wraps the returned result code and intent in an
 * ActivityResult, with no synchronous shortcut.
 */
package contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.CallSuper

class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)

    /**
     * Subclasses that override this must call super.
     */
    @CallSuper
    override fun createIntent(context: Context, input: Intent) = input
}
