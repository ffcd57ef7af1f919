package actions

/**
 * Actions of the user that other parts of the app react to: each tracked action is passed to
 * the callbacks subscribed to it, in the order they subscribed.
 */
object AppActions {
    enum class Action {
        GoToAppStore
    }

    private val subscribers = mutableMapOf<Action, MutableList<() -> Unit>>()

    @JvmStatic
    fun subscribe(action: Action, callback: () -> Unit) {
        subscribers.getOrPut(action) { mutableListOf() }.add(callback)
    }

    @JvmStatic
    fun track(action: Action) {
        // toList copies the callbacks first, so a callback that subscribes during track does not
        // change this pass.
        subscribers[action]?.toList()?.forEach { it() }
    }
}
