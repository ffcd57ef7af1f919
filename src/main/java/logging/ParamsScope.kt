/*
 * Receiver for event-building blocks. The String extensions turn a key into a typed parameter, and
 * that parameter joins the event only when it is passed to add.
 */
package logging

import app.events.EventParameter

interface ParamsScope {

    fun add(value: EventParameter<*>)

    fun String.floatParam(
        value: Float,
    ): EventParameter<Float> {
        return EventParameter.ofFloat(this, value)
    }

    fun String.intParam(
        value: Int,
    ): EventParameter<Int> {
        return EventParameter.ofInteger(this, value)
    }

    fun String.stringParam(
        value: String,
    ): EventParameter<String> {
        return EventParameter.ofString(this, value)
    }
}
