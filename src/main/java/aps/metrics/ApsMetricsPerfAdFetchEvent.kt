/*
 * Adds a request URL under "u" to the base event JSON; only this class can assign it.
 */
package aps.metrics

data class ApsMetricsPerfAdFetchEvent(override var result: ApsResult? = null) :
    ApsMetricsPerfEvent(result) {

    var requestUrl: String? = null
        private set

    override fun toJson() = super.toJson().apply {
        requestUrl?.let { put("u", it) }
    }
}
