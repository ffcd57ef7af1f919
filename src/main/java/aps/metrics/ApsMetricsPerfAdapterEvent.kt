/*
 * Adapter event carrying just a result and timings, all serialized by the base class.
 */
package aps.metrics

data class ApsMetricsPerfAdapterEvent(override var result: ApsResult? = null) :
    ApsMetricsPerfEvent(result)
