/*
 * Groups app-wide flags, version thresholds, and update texts and links into one immutable value.
 */
package com.lorvizo.czm.data

data class AppConfig(
    val maintenanceMode: Boolean,
    val directoryEnabled: Boolean,
    val minimumSupportedVersion: Int,
    val message: String,
    val forceUpdateUrl: String,
    val latestVersionCode: Int,
    val latestVersionName: String,
    val updateMessage: String,
    val updateUrl: String
)
