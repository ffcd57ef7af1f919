package ui.state

import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/** A float value read and written through a property, which a spring animation drives. */
interface MutableFloatState {
    var floatValue: Float
}

/** A spring animation of a MutableFloatState. */
typealias FloatState = SpringAnimation

/**
 * Maps the spring's value to the state's floatValue, so each frame runs its setter.
 */
private object FloatValueProperty : FloatPropertyCompat<MutableFloatState>("floatValue") {
    override fun getValue(state: MutableFloatState): Float = state.floatValue

    override fun setValue(state: MutableFloatState, value: Float) {
        state.floatValue = value
    }
}

/**
 * With no final position set, the animation cannot start until one is given, through
 * animateToFinalPosition or the spring.
 */
fun FloatState(state: MutableFloatState): FloatState = SpringAnimation(state, FloatValueProperty)

/**
 * Creates the spring with finalPosition as its rest value.
 */
fun FloatState(state: MutableFloatState, finalPosition: Float): FloatState =
    SpringAnimation(state, FloatValueProperty, finalPosition)

/** Sets the spring's properties, creating the spring first if the animation has none yet. */
fun FloatState.withSpringForceProperties(properties: SpringForce.() -> Unit): FloatState =
    apply { spring = (spring ?: SpringForce()).apply(properties) }
