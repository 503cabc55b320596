/*
 * Starts MainActivity under Robolectric in a landscape TV configuration with native graphics,
 * checks the home header and the settings entry, then saves the whole screen as a PNG. Texts are
 * read from string resources, so the checks follow the app's current wording. The output folder
 * comes from the app.screenshotDir system property, and falls back to target/screenshots.
 */
package com.beldaria.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start: MainActivity opens home; also the README's start command, which writes home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnHomeWithHeaderAndSettings() {
        // The app name is matched as a content description, not as visible text.
        rule.onNodeWithContentDescription(rule.activity.getString(R.string.app_name)).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.app_slogan)).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.nav_settings)).assertExists()
        // mkdirs creates the folder when it is missing, so the file can be written on a fresh
        // checkout.
        val dir = File(System.getProperty("app.screenshotDir") ?: "target/screenshots").apply { mkdirs() }
        File(dir, "home.png").outputStream().use {
            // Quality 100 has no effect on PNG, which is lossless; the native graphics mode lets
            // the capture hold drawn pixels.
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
