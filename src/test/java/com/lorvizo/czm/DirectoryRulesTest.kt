/*
 * Unit tests that pin the directory's rules: how raw status strings map to VerificationStatus, how
 * status and the last-verified date decide whether a place is stale, and how a null or empty
 * config object becomes AppConfig. One shared verified place is varied with copy, so each check
 * changes only one field.
 */
package com.lorvizo.czm

import com.lorvizo.czm.data.AppConfig
import com.lorvizo.czm.data.VerificationStatus
import com.lorvizo.czm.data.WifiPlace
import com.lorvizo.czm.data.toAppConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DirectoryRulesTest {
    /**
     * Baseline place with Verified status, which the test expects to be stale; each staleness case
     * copies it and changes only status or lastVerified.
     */
    private val place = WifiPlace(
        "p", "Place", "cafe", "", "", "", "", null, null, true, VerificationStatus.Verified, "", ""
    )

    @Test
    fun statusParsingIgnoresCaseAndFallsBackToPending() {
        assertEquals(VerificationStatus.Verified, VerificationStatus.fromRaw("VERIFIED"))
        assertEquals(VerificationStatus.Reported, VerificationStatus.fromRaw("reported"))
        // Any unrecognised value falls back to Pending instead of failing.
        assertEquals(VerificationStatus.Pending, VerificationStatus.fromRaw("unknown"))
    }

    @Test
    fun stalenessFollowsTheLastVerifiedDate() {
        assertTrue(place.isStale())
        // A Pending place is not stale, even with the same lastVerified as the stale baseline.
        assertFalse(place.copy(status = VerificationStatus.Pending).isStale())
        // An impossible calendar day yields null, not a day count.
        assertNull(place.copy(lastVerified = "2026-02-30").daysSinceVerified())
        assertTrue(place.copy(lastVerified = "2000-01-01").isStale())
        // Today's date, formatted with the same pattern and US locale, means zero days have
        // passed, so the place must count as fresh.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        assertFalse(place.copy(lastVerified = today).isStale())
    }

    @Test
    fun missingAppConfigGivesTheDefaults() {
        val defaults = AppConfig(false, true, 1, "", "", 1, "", "", "")
        // A null receiver and an object with no keys must both produce exactly these defaults.
        assertEquals(defaults, (null as JSONObject?).toAppConfig())
        assertEquals(defaults, JSONObject("{}").toAppConfig())
    }
}
