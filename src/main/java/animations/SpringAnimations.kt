package animations

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Springs for view properties: a medium-bouncy, low-stiffness spring whose final position the
 * caller sets with animateToFinalPosition.
 */
object SpringAnimations {
    /**
     * Each call makes a new animation. Callers keep it so they can retarget it with
     * animateToFinalPosition.
     */
    fun animate(view: View, property: DynamicAnimation.ViewProperty): SpringAnimation =
        SpringAnimation(view, property).setSpring(
            SpringForce().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW)
        )

    /**
     * Runs the action once, when the spring comes to rest or is cancelled.
     */
    fun doOnEnd(animation: SpringAnimation, action: () -> Unit): SpringAnimation =
        animation.addEndListener(object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(animation: DynamicAnimation<*>, canceled: Boolean, value: Float, velocity: Float) {
                // The listener is removed before the action runs, so the action runs only once
                // even if the animation is started again.
                animation.removeEndListener(this)
                action()
            }
        })
}
