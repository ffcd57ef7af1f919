package errors

/**
 * Fails because the application does not implement the interface a screen needs from it.
 */
fun failMissingImplementation(type: Class<*>): Nothing =
    throw IllegalStateException("The application must implement ${type.name}")
