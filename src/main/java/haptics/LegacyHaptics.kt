/*
 * Fallback for old devices: ignores the effect class and runs the vibrator for a fixed 20
 * milliseconds.
 */
package haptics

import android.os.Vibrator

internal class LegacyHaptics(vibrator: Vibrator?) : VibratorHaptics(vibrator) {

    override fun vibrateEffect(vibrator: Vibrator, hapticEffectClazz: Class<Any>) = vibrator.vibrate(VibrationTimeMilliseconds)

    companion object {

        private const val VibrationTimeMilliseconds = 20L
    }
}
