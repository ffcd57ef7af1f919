/*
 * Collects event parameters in a public list, in the order they are added.
 */
package logging

import app.events.EventParameter
import java.util.ArrayList

class ParamsBuilder : ParamsScope {
    val params = ArrayList<EventParameter<*>>()

    override fun add(value: EventParameter<*>) {
        params.add(value)
    }
}
