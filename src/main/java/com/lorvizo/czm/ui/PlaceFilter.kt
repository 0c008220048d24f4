package com.lorvizo.czm.ui

/**
 * Order here is the display order of the status filter menu.
 */
internal enum class PlaceFilter {
    All,
    Verified,
    Stale,
    Pending,
    Reported
}
