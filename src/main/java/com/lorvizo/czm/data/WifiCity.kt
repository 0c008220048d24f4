/*
 * Groups a city's id, name and country with its places.
 */
package com.lorvizo.czm.data

data class WifiCity(
    val id: String,
    val name: String,
    val country: String,
    val places: List<WifiPlace>,
)
