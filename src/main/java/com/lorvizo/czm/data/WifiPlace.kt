/*
 * Describes one Wi-Fi place and derives from its fields whether the password may be shown, whether
 * a map can open, and how long ago it was verified. That age comes from parsing lastVerified as a
 * date against the current clock, and isStale builds on it.
 */
package com.lorvizo.czm.data

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

data class WifiPlace(
    val id: String,
    val name: String,
    val type: String,
    val address: String,
    val ssid: String,
    val password: String,
    val mapUrl: String,
    val latitude: Double?,
    val longitude: Double?,
    val ownerApproved: Boolean,
    val status: VerificationStatus,
    val lastVerified: String,
    val notes: String,
) {
    val canRevealPassword: Boolean
        get() = ownerApproved && status == VerificationStatus.Verified && password.isNotBlank()

    val canOpenMap: Boolean
        get() = mapUrl.isNotBlank() || (latitude != null && longitude != null)

    fun daysSinceVerified(): Long? {
        if (lastVerified.isBlank()) return null
        // An unparseable date yields null instead of throwing.
        return runCatching {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                // Strict parsing rejects values such as month 13 instead of rolling them over.
                isLenient = false
            }
            val date = formatter.parse(lastVerified) ?: return null
            val diff = System.currentTimeMillis() - date.time
            // Truncates to whole days; a future date gives a negative count, which is never stale.
            TimeUnit.MILLISECONDS.toDays(diff)
        }.getOrNull()
    }

    fun isStale(maxAgeDays: Long = 90L): Boolean {
        // Without a readable date, a Verified place counts as stale and any other status does not.
        val days = daysSinceVerified() ?: return status == VerificationStatus.Verified
        return days > maxAgeDays
    }
}
