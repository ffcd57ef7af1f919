/*
 * Registers lifecycle observers on a Lifecycle and returns them so callers can remove them later.
 * addEventObserver forwards each lifecycle callback for as long as it stays registered.
 * addOneShotObserver detaches itself at the first event that has a non-null callback. The small
 * wrappers at the end only choose which event to bind and which of these two behaviours to use.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The default no-op lambdas let callers pass only the events they need. The observer stays
 * attached until the caller removes the returned value.
 */
internal fun Lifecycle.addEventObserver(
    onCreate: (LifecycleOwner) -> Unit = {},
    onResume: (LifecycleOwner) -> Unit = {},
    onPause: (LifecycleOwner) -> Unit = {},
    onStart: (LifecycleOwner) -> Unit = {},
    onStop: (LifecycleOwner) -> Unit = {},
    onDestroy: (LifecycleOwner) -> Unit = {}
): LifecycleObserver = object : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = onCreate.invoke(owner)
    override fun onStart(owner: LifecycleOwner) = onStart.invoke(owner)
    override fun onResume(owner: LifecycleOwner) = onResume.invoke(owner)
    override fun onPause(owner: LifecycleOwner) = onPause.invoke(owner)
    override fun onStop(owner: LifecycleOwner) = onStop.invoke(owner)
    override fun onDestroy(owner: LifecycleOwner) = onDestroy.invoke(owner)
}.also { addObserver(it) }

// The observer removes itself on the first event that has a callback, then runs it.
private fun Lifecycle.addOneShotObserver(
    onCreate: ((LifecycleOwner) -> Unit)? = null,
    onResume: ((LifecycleOwner) -> Unit)? = null,
    onPause: ((LifecycleOwner) -> Unit)? = null,
    onStart: ((LifecycleOwner) -> Unit)? = null,
    onStop: ((LifecycleOwner) -> Unit)? = null,
    onDestroy: ((LifecycleOwner) -> Unit)? = null
): LifecycleObserver {
    // Events with a null callback leave the observer in place. For example, onResumeOnce ignores
    // create and start and detaches only at the first resume.
    val observer = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            onCreate?.let {
                // Removal comes before the call, so the observer is already detached even if the
                // callback throws.
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            onStart?.let {
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            onResume?.let {
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            onPause?.let {
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            onStop?.let {
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            onDestroy?.let {
                this@addOneShotObserver.removeObserver(this)
                it(owner)
            }
        }
    }
    // With the standard LifecycleRegistry, adding an observer replays the events up to the current
    // state. An onResumeOnce added while the lifecycle is already resumed therefore fires at once.
    addObserver(observer)
    return observer
}

internal fun Lifecycle.onDestroyOnce(onDestroy: (LifecycleOwner) -> Unit) =
    addOneShotObserver(onDestroy = onDestroy)

/**
 * Gets each event together with its source owner, for callers that branch on the event themselves.
 */
internal fun Lifecycle.onEvent(onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit): LifecycleObserver =
    LifecycleEventObserver { source, event -> onEvent(source, event) }.also { addObserver(it) }

/**
 * Unlike onResumeOnce, this stays registered and runs on every resume.
 */
internal fun Lifecycle.onResume(onResume: (LifecycleOwner) -> Unit) =
    addEventObserver(onResume = onResume)

internal fun Lifecycle.onResumeOnce(onResume: (LifecycleOwner) -> Unit) =
    addOneShotObserver(onResume = onResume)

internal fun Lifecycle.onStart(onStart: (LifecycleOwner) -> Unit) =
    addEventObserver(onStart = onStart)
