/*
 * Resumes a waiting coroutine only while it is active; a cancelled or already resumed one is
 * skipped.
 */
package billing.results

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal object ResultDispatcher {
    fun <T> dispatch(continuation: CancellableContinuation<T>, result: T) {
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}
