/*
 * Base for the performance events: it writes the result as boolean "r", which is true only for
 * Success, and writes start and end times, leaving out any time still at 0.
 */
package aps.metrics

import org.json.JSONObject

open class ApsMetricsPerfEvent internal constructor(
    open val result: ApsResult? = null,
    var startTime: Long = 0,
    var endTime: Long = 0
) {
    open fun toJson() = JSONObject().apply {
        result?.let { put("r", it == ApsResult.Success) }
        if (startTime != 0L) put("st", startTime)
        if (endTime != 0L) put("et", endTime)
    }
}
