package feedback

/**
 * A click vibration: off until enabled, then each perform plays one effect of the given class.
 */
interface Haptics {
    fun initialize()

    fun enable()

    /**
     * The class picks the effect; FeedbackPlayer passes Any::class.java.
     */
    fun perform(hapticEffectClazz: Class<Any>)
}
