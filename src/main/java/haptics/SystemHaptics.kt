/*
 * Public Haptics entry point that gets the vibrator service from the application and picks one
 * delegate at construction from the API level and device support. It forwards every call to that
 * delegate on a single-threaded executor. Calls therefore run off the caller's thread in the order
 * they were submitted, and any exception from the delegate is swallowed.
 */
package haptics

import android.content.Context.VIBRATOR_SERVICE
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresApi
import com.zenrolio.foundation.android.AndroidApplication
import feedback.Haptics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

public class SystemHaptics : Haptics {

    /**
     * Null when the service is missing; every delegate accepts a null vibrator.
     */
    private val vibrator = AndroidApplication.getInstance().getSystemService(VIBRATOR_SERVICE) as Vibrator?
    private val delegate: Haptics
    /**
     * With at most one task at a time, an enable submitted before a perform also runs before it.
     */
    private val executor = Dispatchers.Default.limitedParallelism(1).asExecutor()

    init {
        delegate = when {
            // An API 30 device that reports click support gets PredefinedHaptics; the same device
            // without it falls through to OneShotHaptics.
            VERSION.SDK_INT >= VERSION_CODES.R && isPredefinedSupported() -> PredefinedHaptics(vibrator)
            VERSION.SDK_INT >= VERSION_CODES.O -> OneShotHaptics(vibrator)
            else -> LegacyHaptics(vibrator)
        }
    }

    @RequiresApi(VERSION_CODES.R)
    private fun isPredefinedSupported(): Boolean =
        vibrator != null && VERSION.SDK_INT >= VERSION_CODES.R && vibrator.areAllEffectsSupported(
            VibrationEffect.EFFECT_CLICK,
        ) == Vibrator.VIBRATION_EFFECT_SUPPORT_YES

    override fun perform(hapticEffectClazz: Class<Any>) {
        executor.execute {
            runCatching { delegate.perform(hapticEffectClazz) }
        }
    }

    override fun enable() {
        executor.execute {
            runCatching { delegate.enable() }
        }
    }

    override fun initialize() {
        executor.execute {
            runCatching { delegate.initialize() }
        }
    }
}
