package ui.state

// Reads go to [getter], writes go to [setter]; no value is stored here.
private fun headlessState(
    setter: (Float) -> Unit,
    getter: () -> Float
): MutableFloatState = object : MutableFloatState {
    override var floatValue: Float
        get() = getter()
        set(value) {
            setter(value)
        }
}

/**
 * A mutable state of float number value based on two lambdas - a setter and a getter.
 */
fun mutableFloatState(
    setter: (Float) -> Unit,
    getter: () -> Float,
    initialValue: Float = Float.NaN
): FloatState {
    val headlessState = headlessState(setter, getter)

    // NaN means no initial value was passed, so the one-argument FloatState is used instead of
    // passing NaN on.
    return if (initialValue.isNaN()) {
        FloatState(headlessState)
    } else {
        FloatState(headlessState, initialValue)
    }
}
