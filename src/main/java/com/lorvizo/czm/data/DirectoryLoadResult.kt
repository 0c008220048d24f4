/*
 * Pairs a loaded directory with its source and an optional warning.
 */
package com.lorvizo.czm.data

data class DirectoryLoadResult(
    val directory: WifiDirectory,
    val source: DirectorySource,
    val warning: String? = null
)
