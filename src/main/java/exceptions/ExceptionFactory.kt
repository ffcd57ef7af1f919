package exceptions

/**
 * Makes a Throwable of an error that the Dart side reports, so the usage logger can log it; the
 * message holds what Dart sent and whether the app left the error unhandled.
 */
object ExceptionFactory {
    /**
     * Only the message is built; the stack trace points here, not into Dart.
     */
    fun create(arguments: Map<*, *>, unhandled: Boolean): Throwable =
        RuntimeException((if (unhandled) "Unhandled" else "Handled") + " Dart error " + arguments)
}
