/*
 * Builds a performance-metrics record that adds network, bid, creative, video-fill and format
 * fields and up to six nested events to the base class's JSON. Each nested event writes itself
 * through its own toJson, and any field left null is omitted from the output.
 */
package aps.metrics

data class ApsMetricsPerfModel(var networkName: String? = null) : ApsMetricsPerfBase() {
    /**
     * Event type for the given performance event metrics object
     * p - perf metrics event
     */
    override fun getEventType(): String = "p"

    /**
     * True when a bid or adapter event is set; fetch, impression, click and video-completed events
     * do not count here.
     */
    override val hasAdEvents: Boolean
        get() = bidEvent != null || adapterEvent != null;

    var bidId: String? = null
    var creativeId: String? = null

    var videoFilled: Boolean? = null
    var adFormat: String? = null

    // events
    var bidEvent: ApsMetricsPerfBidEvent? = null
    var adapterEvent: ApsMetricsPerfAdapterEvent? = null
    var fetchEvent: ApsMetricsPerfAdFetchEvent? = null
    var impressionEvent: ApsMetricsPerfImpressionFiredEvent? = null
    var clickEvent: ApsMetricsPerfClickEvent? = null
    var videoCompletedEvent: ApsMetricsPerfVideoCompletedEvent? = null

    /**
     * Keys are short codes; for example, a set clickEvent adds "ce" holding that event's JSON
     * object.
     */
    override fun toJson() = super.toJson().apply {
        networkName?.let { put("nw", it) }
        bidId?.let { put("bi", it) }
        creativeId?.let { put("ci", it) }
        videoFilled?.let { put("vf", it) }
        adFormat?.let { put("af", it) }
        bidEvent?.let { put("be", it.toJson()) }
        adapterEvent?.let { put("ae", it.toJson()) }
        fetchEvent?.let { put("fe", it.toJson()) }
        impressionEvent?.let { put("ie", it.toJson()) }
        clickEvent?.let { put("ce", it.toJson()) }
        videoCompletedEvent?.let { put("vce", it.toJson()) }
    }
}
