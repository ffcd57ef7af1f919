package haptics

import android.os.Build.VERSION_CODES
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresApi

@RequiresApi(VERSION_CODES.R)
internal class PredefinedHaptics(vibrator: Vibrator?) : VibratorHaptics(vibrator) {

    /**
     * On API 30 and up, plays the platform's predefined click effect and ignores the effect class
     * passed in.
     */
    override fun vibrateEffect(vibrator: Vibrator, hapticEffectClazz: Class<Any>) =
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
}
