package consent

/**
 * Told once the consent flow is over, whatever its outcome.
 */
fun interface ConsentFlowListener {
    /**
     * A fun interface, so a lambda can be passed wherever a listener is expected.
     */
    fun onFinished()
}
