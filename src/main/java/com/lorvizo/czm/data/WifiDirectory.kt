/*
 * Top-level snapshot bundling schema version, update stamp, source, config and cities.
 */
package com.lorvizo.czm.data

data class WifiDirectory(
    val schemaVersion: Int,
    val updatedAt: String,
    val sourceName: String,
    val appConfig: AppConfig,
    val cities: List<WifiCity>,
)
