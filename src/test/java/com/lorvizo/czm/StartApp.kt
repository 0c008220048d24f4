/*
 * Runs the app headlessly as a launch check. The compose rule starts MainActivity at a fixed
 * phone-sized screen configuration. start then waits for loading to finish, prints every text
 * node, and draws the window into a PNG. Native graphics mode makes view drawing produce real
 * pixels for the bitmap.
 */
package com.lorvizo.czm

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command runs this (not a test): it opens MainActivity under Robolectric,
 * waits for the directory, prints the texts on the screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun start() {
        // Polls for up to 15 seconds until no indeterminate progress indicator remains, which
        // counts as the directory having loaded; if the time runs out, the run fails.
        rule.waitUntil(15_000) {
            rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))
                .fetchSemanticsNodes().isEmpty()
        }
        // The unmerged tree is used so that texts inside merged items are listed one by one
        // instead of joined.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .forEach { println(it.config[SemanticsProperties.Text].joinToString()) }
        val view = rule.activity.window.decorView
        // The bitmap matches the decor view's laid-out size; at w411dp and xhdpi (2 px per dp) the
        // width is 822 pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Quality 100 is ignored for PNG, which is lossless. The relative path resolves against
        // the working directory, and opening the stream throws if target does not exist.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
