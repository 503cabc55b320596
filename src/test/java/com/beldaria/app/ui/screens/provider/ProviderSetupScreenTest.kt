/*
 * Tests the provider setup screen against an IptvPanel HTTP server started on a free local port
 * from a JSON catalogue. Each test begins on the setup screen opened from home. It fills fields by
 * pressing their labels and replacing the focused text field, then saves and polls the graph's
 * view model, repository and database for the outcome. The polling helper runs the Robolectric
 * main looper under a wall-clock deadline, since the view model's work resumes there. The last
 * test decodes panel JSON directly with the app's serializer.
 */
package com.beldaria.app.ui.screens.provider

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.data.remote.dto.XtreamVodMovieData
import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.ProviderEpgSyncMode
import com.beldaria.domain.model.ProviderType
import com.beldaria.domain.model.ProviderXtreamLiveSyncMode
import com.beldaria.stubs.IptvPanel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ProviderSetupScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Read when the test instance is built, so it is the graph of the application Robolectric
     * created for this test.
     */
    private val graph = ApplicationProvider.getApplicationContext<BeldariaApp>().graph
    private lateinit var panel: IptvPanel
    private lateinit var panelUrl: String

    @Before
    fun startPanel() {
        // The catalogue gives the panel one Xtream login, one Stalker MAC and two VOD entries with
        // mixed types: string and number ids, a number as a name and a null category.
        val catalogue = File.createTempFile("catalogue", ".json").apply {
            writeText(
                """{"users":[{"username":"demo","password":"pw"}],"stalker_macs":["00:1A:79:00:00:01"],
                "vod_streams":[{"stream_id":"7","name":"Film A","container_extension":"mkv","is_adult":"1","tmdb":603},
                {"stream_id":8,"name":12,"added":1700000000,"category_id":null}]}""",
            )
        }
        panel = IptvPanel(catalogue)
        // Port 0 lets the OS pick a free port; start returns the port it bound, which the URL
        // uses.
        panelUrl = "http://127.0.0.1:${panel.start("127.0.0.1", 0)}"
        // Every test starts on the setup screen, reached from home's Provider setup button.
        rule.onNodeWithText("Provider setup").press()
    }

    @After
    fun stopPanel() = panel.stop()

    /** On a TV only keys and mice click; the screen's buttons take the click action as a D-pad OK. */
    private fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)

    /** Runs the main looper (where the view model's coroutines resume) until [condition] holds. */
    private fun await(condition: () -> Boolean) {
        // A 10 s wall-clock limit; once it passes, check throws an IllegalStateException saying
        // "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        // Once the condition holds, Compose is left to settle so assertions see the recomposed UI.
        rule.waitForIdle()
    }

    /**
     * Pressing a label focuses its field, and the text then goes into whichever text field has
     * focus.
     */
    private fun field(label: String, text: String) {
        rule.onNodeWithText(label).press()
        rule.onNode(hasSetTextAction() and isFocused()).performTextReplacement(text)
    }

    private fun save(): SemanticsNodeInteraction {
        rule.onNodeWithText("Save provider").press()
        // Saving runs in the view model; isLoading clearing means the attempt has finished,
        // whether it succeeded or failed.
        await { !graph.providerSetupViewModel.uiState.value.isLoading }
        return rule.onNodeWithText("Save provider")
    }

    private fun xtream(server: String, user: String = "demo", password: String = "pw") {
        field("Server URL", server)
        field("Username", user)
        field("Password", password)
    }

    private fun error() = graph.providerSetupViewModel.uiState.value.error

    @Test
    fun job17_sourceTabsAndTvTextFields() {
        // The Stalker tab swaps the Xtream fields for its own, here Portal URL in place of
        // Username.
        rule.onNodeWithText("Stalker").press()
        rule.onNodeWithText("Portal URL").assertExists()
        rule.onNodeWithText("Username").assertDoesNotExist()
        rule.onNodeWithText("Xtream").press().assertIsSelected()
        field("Password", "abc")
        val input = rule.onNode(hasSetTextAction() and isFocused())
        // Left then right moves within the field without leaving it; the further right press moves
        // focus to the Show button beside it.
        input.performKeyInput { pressKey(Key.DirectionLeft); pressKey(Key.DirectionRight) }
        input.performKeyInput { pressKey(Key.DirectionRight) }
        rule.onNodeWithText("Show").assertIsFocused()
        // The password is masked, with "abc" shown as ***.
        rule.onNodeWithText("***").assertExists()
        field("Password", "d")
        // After Back the masked value still stands, and Show then reveals abc, so the "d" entered
        // before Back was not kept.
        rule.onNode(hasSetTextAction() and isFocused()).performKeyInput { pressKey(Key.Back) }
        rule.onNodeWithText("***").assertExists()
        rule.onNodeWithText("Show").press()
        rule.onNodeWithText("abc").assertExists()
    }

    @Test
    fun job18_m3uFileImportKeepsSavedCopies() {
        rule.onNodeWithText("M3U file").press()
        // Picked files are copied into this folder under the app's files dir, and the form shows
        // the copy's name.
        val dir = File(rule.activity.filesDir, "imported_playlists")
        fun pick(uri: Uri) {
            rule.onNodeWithText("Choose M3U file").press()
            val shadow = shadowOf(rule.activity)
            // Robolectric records the picker intent; answering it with RESULT_OK and the file URI
            // takes the place of the system file picker.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
            rule.waitForIdle()
        }
        val source = File.createTempFile("My List", ".m3u").apply { writeText("#EXTM3U\n") }
        fun import(): File {
            val before = dir.list().orEmpty().toSet()
            Thread.sleep(5)
            pick(Uri.fromFile(source))
            // A file in the folder that was not there before the pick is this import's copy.
            await { dir.list().orEmpty().any { it !in before } }
            val copy = dir.listFiles()!!.first { it.name !in before }
            await { runCatching { rule.onNodeWithText(copy.name).assertExists() }.isSuccess }
            return copy
        }
        val saved = import()
        save()
        // After saving, the saved copy's file URL is the only known local M3U.
        await { graph.providerSetupViewModel.knownLocalM3uUrls.value == setOf("file://" + saved.absolutePath) }
        val unused = import()
        import()
        import()
        // Of the three later imports, the first copy is removed and the saved one is kept. The
        // folder ends with three files: the saved copy and two later copies.
        await { !unused.exists() }
        assertTrue(saved.exists())
        assertEquals(3, dir.list()!!.size)
        // A URI to a file that does not exist ends in the unreadable-file message.
        pick(Uri.fromFile(File(source.parent, "missing.m3u")))
        await { runCatching { rule.onNodeWithText("The file could not be read").assertExists() }.isSuccess }
    }

    @Test
    fun job19_syncModesAreSavedWithTheProvider() {
        // Background is selected before any choice is made.
        rule.onNodeWithText("Background").assertIsSelected()
        rule.onNodeWithText("Upfront").press()
        rule.onNodeWithText("Per category").press()
        xtream(panelUrl)
        save()
        // single() fails unless exactly one provider exists after the save.
        val provider = runBlocking { graph.providerRepository.observeProviders().first().single() }
        assertEquals(ProviderEpgSyncMode.UPFRONT, provider.epgSyncMode)
        assertEquals(ProviderXtreamLiveSyncMode.PER_CATEGORY, provider.xtreamLiveSyncMode)
    }

    @Test
    fun job20_xtreamLoginSavesActiveProviderAndLoadsMovies() {
        field("Name", "Home panel")
        xtream(panelUrl)
        save()
        await { graph.providerSetupViewModel.uiState.value.isSaved }
        rule.onNodeWithText("Provider saved").assertExists()
        val provider = runBlocking { graph.providerRepository.observeProviders().first().single() }
        assertEquals("Home panel", provider.name)
        // The saved provider becomes the active live source.
        assertEquals(ActiveLiveSource.ProviderSource(provider.id), runBlocking { graph.providerRepository.observeActiveLiveSource().first() })
        val movies = runBlocking { graph.database.movieDao().observeBrowse(provider.id).first() }
        // Both panel entries are loaded. The one whose name is the number 12 is read as the text
        // "12" and comes before Film A.
        assertEquals(listOf("12", "Film A"), movies.map { it.name })
    }

    @Test
    fun job20_loginFailuresBecomeMessages() {
        // Binding port 0 and closing the socket at once gives a local port with nothing listening.
        val closedPort = ServerSocket(0).use { it.localPort }
        xtream(panelUrl, password = "wrong")
        save()
        // The panel rejects the wrong password, and the view model's error carries the message.
        assertEquals("Wrong username or password", error())
        field("Password", "pw")
        field("Server URL", "http://127.0.0.1:$closedPort")
        save()
        assertEquals("Could not connect to the server", error())
        // The .invalid top-level domain is reserved and never resolves, which gives the
        // address-not-found message.
        field("Server URL", "http://nonexistent.invalid")
        save()
        assertEquals("Server address not found", error())
        rule.onNodeWithText("Stalker").press()
        field("Portal URL", "$panelUrl/c/")
        // This MAC is not among the catalogue's stalker_macs, so the portal refuses it; the listed
        // one used below succeeds.
        field("MAC address", "00:1A:79:00:00:02")
        save()
        assertTrue(error()!!.startsWith("Portal login failed"))
        assertFalse(graph.providerSetupViewModel.uiState.value.isSaved)
        field("MAC address", "00:1A:79:00:00:01")
        save()
        await { graph.providerSetupViewModel.uiState.value.isSaved }
        assertEquals(ProviderType.STALKER, runBlocking { graph.providerRepository.observeProviders().first().single() }.type)
    }

    @Test
    fun job21_phonePairingFillsTheForm() {
        rule.onNodeWithText("Fill in from phone").press()
        val address = graph.providerSetupViewModel.uiState.value.pairingAddress!!
        // The pairing address ends in ":port/". Taking the text after the last colon and trimming
        // the slash leaves the port, so "…:8123/" gives "8123".
        val port = address.substringAfterLast(':').trimEnd('/')
        (URL("http://127.0.0.1:$port/").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("type=stalker&server=http%3A%2F%2Fportal.example&mac=00%3A1A%3A79%3A00%3A00%3A01".toByteArray()) }
            assertEquals(200, responseCode)
        }
        // The posted server URL appears in the form, and the posted type switches the tab to
        // Stalker.
        await { runCatching { rule.onNodeWithText("http://portal.example").assertExists() }.isSuccess }
        rule.onNodeWithText("Stalker").assertIsSelected()
        rule.onNodeWithText("Stop phone pairing").press()
        // Stopping pairing clears the address.
        assertNull(graph.providerSetupViewModel.uiState.value.pairingAddress)
    }

    @Test
    fun job22_driveSignInShowsInTheForm() {
        rule.onNodeWithText("Google Drive: not signed in").assertExists()
        // Signing in on the graph's service, with no step in the UI, is enough for the form's
        // label to change.
        graph.driveSignInService.signIn("viewer@example.com")
        await { runCatching { rule.onNodeWithText("Google Drive: signed in").assertExists() }.isSuccess }
    }

    @Test
    fun lenientSerializersReadPanelQuirks() {
        // ignoreUnknownKeys lets the unknown custom_sid field through.
        val json = Json { ignoreUnknownKeys = true }
        val movie = json.decodeFromString(
            XtreamVodMovieData.serializer(),
            """{"stream_id":"42","name":null,"category_id":5,"tmdb":"","is_adult":"1","custom_sid":[1]}""",
        )
        // The string id becomes 42, the null name becomes empty text, the numeric category becomes
        // "5" and "1" becomes true for is_adult; the empty tmdb string leaves tmdb at its default.
        assertEquals(XtreamVodMovieData(streamId = 42, name = "", categoryId = "5", isAdult = true), movie)
        // An id that is not a number decodes to 0 instead of failing.
        assertEquals(0L, json.decodeFromString(XtreamVodMovieData.serializer(), """{"stream_id":"abc"}""").streamId)
    }
}
