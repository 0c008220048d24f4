package com.lorvizo.czm.ui

/**
 * Order here is likely the display order of filter options.
 */
internal enum class PlaceFilter {
    All,
    Verified,
    Stale,
    Pending,
    Reported
}
