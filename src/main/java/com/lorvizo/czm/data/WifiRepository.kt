/*
 * Loads the Wi-Fi directory as JSON and turns it into WifiDirectory objects, choosing among a
 * remote URL, a copy saved in shared preferences and an asset bundled with the app. loadDirectory
 * drives the flow on the IO dispatcher: fetch, parse, then cache. If any of those steps throws, it
 * falls back to the cache and then to the asset. A remote response is parsed before it is stored,
 * so only JSON that parsed is written to the cache. The top-level helpers handle JSON arrays,
 * nullable numbers, app configuration defaults and closing HTTP connections.
 */
package com.lorvizo.czm.data

import android.content.Context
import com.lorvizo.czm.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class WifiRepository(private val context: Context) {
    /**
     * Holds the raw JSON of the last remote directory that parsed, plus the time it was saved.
     */
    private val preferences = context.getSharedPreferences("wifi_directory_cache", Context.MODE_PRIVATE)

    /**
     * The result's source tells callers which of the three inputs was used; a warning is set only
     * on the fallback paths.
     */
    suspend fun loadDirectory(): DirectoryLoadResult = withContext(Dispatchers.IO) {
        // Read up front so the bundled fallback is available on every path; a missing asset throws
        // before any network work starts.
        val bundledJson = readBundledDirectory()
        val remoteUrl = context.getString(R.string.remote_directory_url).trim()

        // A blank URL string resource skips the network entirely and returns the asset with no
        // warning.
        if (remoteUrl.isBlank()) {
            return@withContext DirectoryLoadResult(
                directory = parseDirectory(bundledJson),
                source = DirectorySource.Bundled,
            )
        }

        try {
            val remoteJson = fetchRemoteDirectory(remoteUrl)
            val directory = parseDirectory(remoteJson)
            // Runs after parseDirectory so a malformed remote body throws into the catch instead
            // of overwriting the cache.
            cacheDirectory(remoteJson)
            DirectoryLoadResult(directory, DirectorySource.Remote)
        } catch (error: Exception) {
            // Fall back to the last cached copy first, then to the bundled asset.
            val cachedJson = preferences.getString(KEY_CACHED_DIRECTORY_JSON, null)
            if (!cachedJson.isNullOrBlank()) {
                // A corrupt cached copy is ignored rather than thrown, letting control fall
                // through to the bundled asset.
                runCatching { parseDirectory(cachedJson) }.getOrNull()?.let { directory ->
                    return@withContext DirectoryLoadResult(
                        directory = directory,
                        source = DirectorySource.Cached,
                        warning = "Online JSON nije dostupan. Koristi se zadnja spremljena baza.",
                    )
                }
            }

            // The warning carries the original failure, such as the HTTP status message from
            // fetchRemoteDirectory. If the bundled JSON itself fails to parse here, that exception
            // escapes loadDirectory.
            DirectoryLoadResult(
                directory = parseDirectory(bundledJson),
                source = DirectorySource.Bundled,
                warning = error.message ?: "Remote JSON trenutno nije dostupan.",
            )
        }
    }

    private fun readBundledDirectory(): String =
        context.assets.open("wifi-locations.json").bufferedReader().use { it.readText() }

    @Throws(IOException::class)
    private fun fetchRemoteDirectory(remoteUrl: String): String {
        val connection = (URL(remoteUrl).openConnection() as HttpURLConnection).apply {
            // Timeouts are in milliseconds: 5 s to connect and 7 s between reads.
            connectTimeout = 5_000
            readTimeout = 7_000
            requestMethod = "GET"
            setRequestProperty("Accept", "application/json")
        }

        // Resolves to the extension below, which disconnects even when the status check throws.
        return connection.use {
            // Any status outside 2xx, such as 304 or 503, becomes an IOException, so loadDirectory
            // takes its fallback path.
            if (responseCode !in 200..299) {
                throw IOException("Remote JSON vratio je HTTP $responseCode.")
            }
            inputStream.bufferedReader().use { it.readText() }
        }
    }

    private fun cacheDirectory(rawJson: String) {
        preferences.edit()
            .putString(KEY_CACHED_DIRECTORY_JSON, rawJson)
            .putLong(KEY_CACHED_AT, System.currentTimeMillis())
            .apply()
    }

    private fun parseDirectory(rawJson: String): WifiDirectory {
        val root = JSONObject(rawJson)
        // Required keys use getString and getJSONArray and throw JSONException when absent.
        // Optional keys use opt* with the defaults shown, so a missing optional field never fails
        // the parse.
        val cities = root.getJSONArray("cities").mapObjects { cityJson ->
            WifiCity(
                id = cityJson.getString("id"),
                name = cityJson.getString("name"),
                country = cityJson.optString("country", "BA"),
                places = cityJson.getJSONArray("places").mapObjects { placeJson ->
                    WifiPlace(
                        id = placeJson.getString("id"),
                        name = placeJson.getString("name"),
                        type = placeJson.optString("type", "place"),
                        address = placeJson.optString("address"),
                        ssid = placeJson.optString("ssid"),
                        password = placeJson.optString("password"),
                        mapUrl = placeJson.optString("map_url"),
                        latitude = placeJson.optionalDouble("lat"),
                        longitude = placeJson.optionalDouble("lng"),
                        ownerApproved = placeJson.optBoolean("owner_approved", false),
                        status = VerificationStatus.fromRaw(placeJson.optString("status")),
                        lastVerified = placeJson.optString("last_verified"),
                        notes = placeJson.optString("notes"),
                    )
                }
            )
        }

        return WifiDirectory(
            schemaVersion = root.optInt("schema_version", 1),
            updatedAt = root.optString("updated_at"),
            sourceName = root.optString("source_name", "LorviZo"),
            appConfig = root.optJSONObject("app_config").toAppConfig(),
            cities = cities,
        )
    }

    private companion object {
        const val KEY_CACHED_DIRECTORY_JSON = "cached_directory_json"
        const val KEY_CACHED_AT = "cached_at"
    }
}

/**
 * Each field gets the same default whether the object is null or only lacks the key. For example,
 * a null object yields maintenanceMode false, directoryEnabled true and version codes of 1.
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

/**
 * Builds the list by index; an empty array yields an empty list, and a non-object element throws
 * JSONException.
 */
internal fun <T> JSONArray.mapObjects(transform: (JSONObject) -> T): List<T> =
    List(length()) { index -> transform(getJSONObject(index)) }

internal fun JSONObject.optionalDouble(name: String): Double? =
    if (has(name) && !isNull(name)) optDouble(name) else null

/**
 * Gives HttpURLConnection, which is not Closeable, a use block that always calls disconnect, even
 * when block throws.
 */
internal inline fun <T> HttpURLConnection.use(block: HttpURLConnection.() -> T): T =
    try {
        block()
    } finally {
        disconnect()
    }
