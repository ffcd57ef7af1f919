package com.zenrolio.foundation.android.userinteraction.rating

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A rating star: it pops in during the intro, pulses for a top rating, and loses its tint on reset.
 */
class StarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /**
     * Grows the star from nothing, each one 80 ms after the one before it.
     */
    suspend fun animateIn(index: Int) {
        // Zeroed before the delay, so a star waiting its turn is not seen at full size.
        scaleX = 0f
        scaleY = 0f
        // Index 0 starts at once; index 3 waits 240 ms.
        delay(index * 80L)
        // Suspends until the grow ends; cancelling the coroutine cancels the animation too.
        suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { animate().cancel() }
            animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction { cont.resume(Unit) }
        }
    }

    fun show() {
        // Any running animation is cancelled first, or it would overwrite the scale set here.
        animate().cancel()
        scaleX = 1f
        scaleY = 1f
    }

    fun hide() {
        animate().cancel()
        scaleX = 0f
        scaleY = 0f
    }

    fun reset() {
        clearColorFilter()
    }

    fun pulse() {
        // Grows to 130% over 120 ms, then back to 100% over another 120 ms.
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(120).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(120)
        }
    }
}
