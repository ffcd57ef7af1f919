/*
 * Serializes the SDK version as "cv" and AppInfo's app version as "av", skipping whichever is
 * null.
 */
package aps.metrics

import info.AppInfo
import org.json.JSONObject

data class ApsMetricsSdkInfo(val version: String? = null) {
    fun toJson() = JSONObject().apply {
        version?.let { put("cv", it) }
        AppInfo.appVersion?.let { put("av", it) }
    }
}
