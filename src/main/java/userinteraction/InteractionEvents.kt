package userinteraction

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * What the user did on the foundation's screens, for whoever in the app collects [events].
 */
object InteractionEvents {
    /**
     * tryEmit never suspends. An event posted with no collector, or past 16 not yet taken, is
     * dropped.
     */
    private val posted = MutableSharedFlow<Any>(extraBufferCapacity = 16)
    val events: SharedFlow<Any> = posted

    fun post(event: Any) {
        posted.tryEmit(event)
    }
}
