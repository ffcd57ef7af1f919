/*
 * Shared base that drops effects until enable is called, cancels any running vibration, then gives
 * the non-null vibrator to the subclass's vibrateEffect.
 */
package haptics

import android.os.Vibrator
import feedback.Haptics

@Suppress("DEPRECATION")
internal abstract class VibratorHaptics(
    private val vibrator: Vibrator?,
) : Haptics {

    /**
     * Stays false until enable, so perform does nothing before then.
     */
    private var enabled = false

    override fun initialize() = Unit

    override fun perform(hapticEffectClazz: Class<Any>) {
        if (!enabled) {
            return
        }

        // Cancelling first means a new effect replaces the current one instead of overlapping it.
        cancel()

        vibrator?.run {
            vibrateEffect(this, hapticEffectClazz)
        }
    }

    fun cancel() {
        vibrator?.cancel()
    }

    override fun enable() {
        enabled = true
    }

    protected abstract fun vibrateEffect(vibrator: Vibrator, hapticEffectClazz: Class<Any>)
}
