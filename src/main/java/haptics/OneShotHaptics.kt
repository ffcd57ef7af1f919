package haptics

import android.os.Build.VERSION_CODES
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresApi

@RequiresApi(VERSION_CODES.O)
internal class OneShotHaptics(vibrator: Vibrator?) : VibratorHaptics(vibrator) {

    /**
     * On API 26 and up, plays one 30 millisecond pulse at amplitude 90 on the 1 to 255 scale,
     * whatever effect class is passed.
     */
    override fun vibrateEffect(vibrator: Vibrator, hapticEffectClazz: Class<Any>) =
        vibrator.vibrate(VibrationEffect.createOneShot(OneShotTimeMilliseconds, 90))

    companion object {

        private const val OneShotTimeMilliseconds = 30L
    }
}
