/*
 * Holds a suggested place's location details, network name and password, and whether its owner
 * approved.
 */
package com.lorvizo.czm.ui

internal data class SuggestedPlace(
    val name: String,
    val city: String,
    val category: String,
    val address: String,
    val ssid: String,
    val password: String,
    val ownerApproved: Boolean
)
