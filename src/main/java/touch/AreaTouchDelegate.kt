package touch

/**
 * Sends the touches inside an area to a view: the platform's TouchDelegate.
 */
typealias AreaTouchDelegate = android.view.TouchDelegate
