/*
 * Stores one timestamp as the start time, so it serializes as "st" unless that is 0, with no
 * result.
 */
package aps.metrics

data class ApsMetricsPerfVideoCompletedEvent internal constructor(private val timestamp: Long) :
    ApsMetricsPerfEvent(startTime = timestamp)
