/*
 * Defines verification states, each paired with its lowercase raw string.
 */
package com.lorvizo.czm.data

enum class VerificationStatus(val rawValue: String) {
    Verified("verified"),
    Pending("pending"),
    Reported("reported");

    companion object {
        /**
         * Lowercases the input before matching, so "VERIFIED" gives Verified; any unmatched text,
         * including an empty string, falls back to Pending.
         */
        fun fromRaw(raw: String): VerificationStatus = entries.firstOrNull {
            it.rawValue == raw.lowercase()
        } ?: Pending
    }
}
