/*
 * Impression event whose result is non-null, so "r" is always written.
 */
package aps.metrics

data class ApsMetricsPerfImpressionFiredEvent(override val result: ApsResult) :
    ApsMetricsPerfEvent(result)
