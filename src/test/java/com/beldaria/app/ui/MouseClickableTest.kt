/*
 * Counts clicks and long clicks on one tagged TvClickableSurface under touch and mouse input. In
 * the default configuration, a touch tap and a long press each fire once. Under a TV
 * configuration, the touch tap is ignored and only the mouse click counts.
 */
package com.beldaria.app.ui

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.tv.material3.Text
import com.beldaria.app.ui.interaction.TvClickableSurface
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// mouseClickable (job 30) through TvClickableSurface, the clickable surface of the category picker
// rows and the guide's cells.
@RunWith(RobolectricTestRunner::class)
class MouseClickableTest {
    /**
     * Left without its own rule annotation, because it runs inside the chain below, after the
     * activity has been registered.
     */
    val rule = createComposeRule()

    // createComposeRule hosts the content in a plain ComponentActivity, which the app's manifest doesn't declare.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // Runs as the outer rule, so the registration happens before the compose rule launches the
        // activity.
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(rule)

    /**
     * JUnit creates a new instance for each test, so both counters start at zero every time.
     */
    private var clicks = 0
    private var longClicks = 0

    private fun setItem() = rule.setContent {
        TvClickableSurface(onClick = { clicks++ }, onLongClick = { longClicks++ }, modifier = Modifier.testTag("item")) {
            Text("Item")
        }
    }

    @Test
    fun touchTapClicksAndLongPressLongClicks() {
        setItem()
        rule.onNodeWithTag("item").performTouchInput { click() }
        rule.onNodeWithTag("item").performTouchInput { longClick() }
        // Waits for Compose to go idle, so both gestures have been handled before the counters are
        // read.
        rule.runOnIdle {
            assertEquals(1, clicks)
            assertEquals(1, longClicks)
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun onTvOnlyAPrimaryMousePressClicks() {
        setItem()
        rule.onNodeWithTag("item").performTouchInput { click() }
        // Under the TV qualifiers, the same touch tap that counted in the test above leaves the
        // count at zero.
        rule.runOnIdle { assertEquals(0, clicks) }
        rule.onNodeWithTag("item").performMouseInput { click() }
        // A primary mouse click on the same node then counts once.
        rule.runOnIdle { assertEquals(1, clicks) }
    }
}
