package com.lorvizo.czm

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.lorvizo.czm.ui.LanguagePreference
import com.lorvizo.czm.ui.appText
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h3000dp") // the whole directory on one screen, no scrolling to a node
class AppTest {
    // A test dispatcher keeps the load's resumption on the main thread, as on a device.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private val text = appText(LanguagePreference.English)
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun waitFor(label: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(label, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(label: String, index: Int = 0) =
        rule.onAllNodes(hasText(label) and hasClickAction())[index].performClick()

    private fun lastIntent(): Intent = shadowOf(rule.activity).nextStartedActivity

    private fun clipboardText() =
        rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    /** Serves a one-place directory with the given app_config at the configured remote address. */
    private fun loadRemote(config: String = "") {
        val json = """{"updated_at": "2026-12-10", "app_config": {$config}, "cities": [{"id": "t",
            "name": "Tuzla", "places": [{"id": "t1", "name": "Test Cafe", "type": "cafe"}]}]}"""
        val port = URL(rule.activity.getString(R.string.remote_directory_url)).port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                val body = json.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        click(text.refresh)
        waitFor(text.onlineJson)
    }

    private fun isDark(): Boolean {
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return Color.red(bitmap.getPixel(view.width - 2, view.height - 2)) < 128
    }

    @Test
    fun startShowsTheBundledDirectoryByCity() {
        waitFor("Kafana Lipa")
        rule.onNodeWithText("${text.source}: ${text.localJson} · ${text.updated}: 2026-11-20").assertExists()
        rule.onNodeWithText(text.localJsonUsed).assertExists()
        listOf(text.brandTagline, "Mostar", "Restoran Kamen", text.categoryRestaurant, "Obala 7").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }

    @Test
    fun refreshUsesRemoteThenSavedThenBundledCopy() {
        waitFor("Kafana Lipa")
        loadRemote()
        rule.onNodeWithText("Test Cafe").assertExists()
        server!!.stop(0)
        click(text.refresh)
        waitFor(text.savedJson)
        rule.onNodeWithText("Test Cafe").assertExists()
        rule.onNodeWithText(text.onlineJsonUnavailable).assertExists()

        rule.activity.getSharedPreferences("wifi_directory_cache", 0).edit()
            .putString("cached_directory_json", "{broken").commit()
        click(text.refresh)
        waitFor(text.localJson)
        rule.onNodeWithText("Kafana Lipa").assertExists()
        rule.onNodeWithText(text.localJsonUsed).assertExists()
    }

    @Test
    fun searchCategoryAndStatusNarrowTogether() {
        waitFor("Kafana Lipa")
        click(text.all)
        click(text.stale)
        rule.onNodeWithText("Gradska biblioteka Javor").assertDoesNotExist()
        click(text.allCategories)
        click(text.categoryHotel)
        rule.onNode(hasSetTextAction()).performTextInput("LOBBY")
        rule.onNodeWithText("Hotel Breza").assertExists()
        rule.onNodeWithText(text.staleRule, substring = true).assertExists()
        listOf("Kafana Lipa", "Mostar").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    @Test
    fun emptyResultAsksToChangeTheSearch() {
        waitFor("Kafana Lipa")
        rule.onNode(hasSetTextAction()).performTextInput("no such place")
        rule.onNodeWithText(text.noResults).assertExists()
        rule.onNodeWithText(text.changeSearchOrFilter).assertExists()
        rule.onNodeWithText("Sarajevo").assertDoesNotExist()
    }

    @Test
    fun passwordAndQrCodeOnlyForApprovedVerifiedPlaces() {
        waitFor("Kafana Lipa")
        rule.onNodeWithText("${text.password}: lipa2026").assertExists()
        rule.onAllNodesWithContentDescription("Wi-Fi QR kod").assertCountEquals(2)
        listOf("javor2026", "kamen123").forEach { rule.onNodeWithText(it, substring = true).assertDoesNotExist() }
        rule.onAllNodesWithText(text.waitingForVerification).assertCountEquals(2)
        rule.onNodeWithText(text.notApproved).assertExists()

        click(text.copySsid)
        assertEquals("Lipa_Guest", clipboardText())
        assertEquals(text.ssidCopied, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapOpensCoordinatesOrMapUrl() {
        waitFor("Kafana Lipa")
        click(text.map)
        assertEquals("geo:43.8563,18.4131", lastIntent().data.toString())
        click(text.map, 1)
        assertEquals("https://maps.example/breza", lastIntent().data.toString())

        shadowOf(rule.activity.application).checkActivities(true)
        click(text.map)
        assertEquals(text.mapFallback, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportSendsAnEmailNamingThePlace() {
        waitFor("Kafana Lipa")
        click(text.report)
        rule.onNodeWithText(text.whatIsWrong).assertExists()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Password changed")
        rule.onNodeWithText(text.send).performClick()

        val intent = lastIntent()
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertArrayEquals(
            arrayOf(rule.activity.getString(R.string.contact_email)),
            intent.getStringArrayExtra(Intent.EXTRA_EMAIL)
        )
        assertEquals("${text.reportProblem}: Kafana Lipa", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(
            "Kafana Lipa\nSarajevo\nUlica Lipa 4\nSSID: Lipa_Guest\n\nPassword changed",
            intent.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun suggestionNeedsACityAndListsEveryField() {
        waitFor("Kafana Lipa")
        click(text.suggestPlace)
        rule.onNodeWithText(text.sendEmail).performClick()
        assertEquals(text.cityIsEmpty, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(rule.activity).nextStartedActivity)

        rule.onNode(hasSetTextAction() and hasText(text.placeName)).performTextInput("Cafe Novo")
        rule.onNode(hasSetTextAction() and hasText(text.city)).performTextInput("Tuzla")
        rule.onNodeWithText(text.sendEmail).performClick()
        assertEquals(
            "Place name: Cafe Novo\nCity: Tuzla\nCategory: Not entered\nAddress: Not entered\n" +
                "SSID: Not entered\nPassword: Not entered\nNot approved",
            lastIntent().getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun emailWithoutAnEmailAppIsCopied() {
        waitFor("Kafana Lipa")
        shadowOf(rule.activity.application).checkActivities(true)
        click(text.report)
        rule.onNodeWithText(text.send).performClick()
        assertEquals("${text.suggestionFallback} ${text.detailsCopied}", ShadowToast.getTextOfLatestToast())
        assertTrue(clipboardText().startsWith("Kafana Lipa\nSarajevo"))
    }

    @Test
    fun themeChoiceAppliesAndIsKept() {
        waitFor("Kafana Lipa")
        assertFalse(isDark())
        click(text.changeTheme)
        click(text.themeDark)
        assertTrue(isDark())
        rule.activityRule.scenario.recreate()
        waitFor("Kafana Lipa")
        assertTrue(isDark())
    }

    @Test
    fun languageChoiceSwitchesEveryTextAndIsKept() {
        val local = appText(LanguagePreference.Local)
        waitFor("Kafana Lipa")
        click(text.languageSystem)
        click(text.languageLocal)
        rule.onNodeWithText(local.refresh).assertExists()
        rule.onNodeWithText(text.refresh).assertDoesNotExist()
        rule.activityRule.scenario.recreate()
        waitFor(local.localJson)
        rule.onNodeWithText(local.refresh).assertExists()
    }

    @Test
    fun privacyDialogOpensAndCloses() {
        waitFor("Kafana Lipa")
        click(text.privacy)
        rule.onNodeWithText(text.privacyForeword).assertExists()
        rule.onNodeWithText("• ${text.privacyBullet4}").assertExists()
        rule.onNodeWithText(text.ok).performClick()
        rule.onNodeWithText(text.privacyForeword).assertDoesNotExist()
    }

    @Test
    fun maintenanceShowsTheMessageInsteadOfTheList() {
        waitFor("Kafana Lipa")
        loadRemote(""""maintenance_mode": true, "message": "Back soon"""")
        rule.onNodeWithText(text.databaseUnavailable).assertExists()
        rule.onNodeWithText("Back soon").assertExists()
        rule.onNodeWithText("Test Cafe").assertDoesNotExist()
    }

    @Test
    fun unsupportedVersionMustUpdate() {
        waitFor("Kafana Lipa")
        loadRemote(""""minimum_supported_version": 99, "message": "Too old", "force_update_url": "https://u.example/f"""")
        rule.onNodeWithText("Too old").assertExists()
        rule.onNodeWithText("Test Cafe").assertDoesNotExist()
        click(text.openUpdate)
        assertEquals("https://u.example/f", lastIntent().data.toString())
    }

    @Test
    fun newerVersionIsOfferedAboveTheList() {
        waitFor("Kafana Lipa")
        loadRemote(
            """"latest_version_code": 99, "latest_version_name": "9.9", "update_message": "Faster",
            "update_url": "https://u.example/n""""
        )
        rule.onNodeWithText("${text.updateAvailable} 9.9").assertExists()
        rule.onNodeWithText("Faster").assertExists()
        rule.onNodeWithText("Test Cafe").assertExists()
        click(text.update)
        assertEquals("https://u.example/n", lastIntent().data.toString())
    }
}
