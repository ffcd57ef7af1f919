package haptics

import android.content.Context
import android.media.AudioManager
import com.zenrolio.foundation.android.AndroidApplication

/**
 * A screen's click feedback: a vibration and a click sound, each played only once configure has
 * turned it on.
 */
class FeedbackPlayer {
    private val haptics = SystemHaptics()
    private var isSoundEnabled = false

    fun configure(isVibrationEnabled: Boolean, isSoundEnabled: Boolean) {
        this.isSoundEnabled = isSoundEnabled
        if (isVibrationEnabled) {
            haptics.initialize()
            haptics.enable()
        }
    }

    fun play() {
        haptics.perform(Any::class.java)
        // Off by default; the system may still mute it through its own touch-sound setting.
        if (isSoundEnabled) {
            (AndroidApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .playSoundEffect(AudioManager.FX_KEY_CLICK)
        }
    }
}
