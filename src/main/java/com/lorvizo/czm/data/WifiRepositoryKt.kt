@file:JvmName("WifiRepositoryKt")

package com.lorvizo.czm.data

import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * A missing app_config object (null receiver) yields the same defaults as an empty one, so callers
 * never see a null config.
 */
internal fun JSONObject?.toAppConfig(): AppConfig = AppConfig(
    maintenanceMode = this?.optBoolean("maintenance_mode", false) ?: false,
    directoryEnabled = this?.optBoolean("directory_enabled", true) ?: true,
    minimumSupportedVersion = this?.optInt("minimum_supported_version", 1) ?: 1,
    message = this?.optString("message").orEmpty(),
    forceUpdateUrl = this?.optString("force_update_url").orEmpty(),
    latestVersionCode = this?.optInt("latest_version_code", 1) ?: 1,
    latestVersionName = this?.optString("latest_version_name").orEmpty(),
    updateMessage = this?.optString("update_message").orEmpty(),
    updateUrl = this?.optString("update_url").orEmpty(),
)

internal fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T): List<T> =
    List(length()) { index -> transform(getJSONObject(index)) }

/**
 * Returns null for an absent or JSON-null key; a present non-numeric value still comes back as NaN
 * from optDouble.
 */
internal fun JSONObject.optionalDouble(name: String): Double? =
    if (has(name) && !isNull(name)) optDouble(name) else null

/**
 * Disconnects even when the block throws, so the HTTP error path in fetchRemoteDirectory still
 * releases the connection.
 */
internal inline fun <T> HttpURLConnection.use(block: HttpURLConnection.() -> T): T =
    try {
        block()
    } finally {
        disconnect()
    }
