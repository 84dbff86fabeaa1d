/*
 * Robolectric UI tests for notes, tags, forms and summaries: writing, clean-up, autosave,
 * browsing, sharing and deleting. Each test launches MainActivity from its launcher intent and
 * takes the activity's LedgerViewModel through model(). It then drives the Compose screen by text,
 * content description and semantics matchers, and checks results in the view model's state or on
 * screen. waitFor polls a condition for up to 10 seconds, idling Compose between tries, since
 * saves finish after background work. Some tests seed data straight through model.repository
 * before opening a section, and those tagged TALL run on a phone-sized screen configuration.
 */
package com.sytetro.lite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.MainActivity
import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.RollupEntity
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.TextGenerationProvider
import com.sytetro.lite.declareRoomServiceUnbindable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import java.time.Duration
import standin.model.StandInModelServer

@RunWith(RobolectricTestRunner::class)
class NotesJobsTest {
    private companion object {
        /** A phone-sized screen, which keeps the list, the forms and the summary editor in view. */
        const val TALL = "w411dp-h891dp"
    }

    /**
     * An empty rule: activities come from launch(), and the rule only finds and drives the nodes
     * they show.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Matches tab nodes only, so a tab and a button or heading with the same label are told apart.
     */
    private val isTab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    /**
     * Matches any node that defines the Selected property, such as a filter or tag chip, whether
     * it is selected or not.
     */
    private val isChip = SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)

    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    /**
     * requireNotNull fails fast if no launcher intent exists. Callers wrap the scenario in use so
     * the activity closes at the end.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent: Intent = requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        return ActivityScenario.launch(intent)
    }

    /** The activity's own view model, as its content made it. */
    private fun ActivityScenario<MainActivity>.model(): LedgerViewModel {
        // onActivity runs the block on the main thread before returning, so model is set by the
        // time it is read; the !! would throw only if that block never ran.
        var model: LedgerViewModel? = null
        onActivity { model = ViewModelProvider(it)[LedgerViewModel::class.java] }
        return model!!
    }

    /** Background work resumes on the main looper, which only the test thread runs: it is idled between checks. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is ten seconds from the first check; once it passes, check throws
        // IllegalStateException with this message.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in 10 s" }
            // waitForIdle lets queued main-looper and Compose work run, and the 20 ms sleep spaces
            // out the polls.
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    /** Opens the Notes tab (from another tab) on [section]; Notes is the section it opens on. */
    private fun openNotesSection(section: String) {
        // The Notes tab is pressed in every case, and the section tab only when another section is
        // wanted.
        compose.onNode(hasText(AppTab.NOTES.label) and isTab).performClick()
        if (section != "Notes") compose.onNode(hasText(section) and isTab).performClick()
    }

    /**
     * Works on the screen the app opens on, where the tag, title and body inputs are found without
     * switching tabs.
     */
    @Test fun writesATaggedNoteOnTheWriteTab() {
        launch().use { scenario ->
            val model = scenario.model()
            compose.onNodeWithText("New tag").performClick()
            compose.onNodeWithText("Tag name").performTextInput("Errands")
            compose.onNodeWithText("Confirm").performClick()
            // The new tag is selected on creation; waiting for that keeps the note from being
            // saved before its label is attached.
            waitFor { compose.onAllNodes(hasText("Errands") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Title").performTextInput("Shopping")
            // A body typed and deleted again is blank: there is nothing to save.
            compose.onNodeWithText("Body").performTextInput("x")
            compose.onNodeWithText("Body").performTextReplacement("")
            compose.waitForIdle()
            // Replacing the text with an empty string leaves a blank body, so Save has to be
            // disabled.
            compose.onNode(hasText("Save") and hasClickAction()).assertIsNotEnabled()
            compose.onNodeWithText("Body").performTextInput("milk and eggs")
            // performScrollTo brings Save into view before the click.
            compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
            waitFor {
                // The body is checked with in rather than equality, because it is stored as editor
                // HTML; the labels must be exactly Errands.
                model.uiState.value.notes.any { note ->
                    note.note.title == "Shopping" && "milk and eggs" in note.note.body && note.labels.map { it.name } == listOf("Errands")
                }
            }
        }
    }

    @Test fun savesACleanedNoteWithItsOriginalText() {
        // The settings are saved before launch, so the app starts with Ollama at the server's
        // baseUrl and the model name standin.
        StandInModelServer().startServer().use { server ->
            SettingsStore(ApplicationProvider.getApplicationContext()).save(
                LocalAiSettings(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA, ollamaBaseUrl = server.baseUrl, ollamaTextModel = "standin"),
            )
            launch().use { scenario ->
                val model = scenario.model()
                // Lower case and a double space give the cleaned draft something to differ in.
                compose.onNodeWithText("Body").performTextInput("i fixed the gate  and oiled the hinge")
                // The clean-up waits until the view model holds the typed body, so it does not run
                // on an empty one.
                waitFor { model.uiState.value.composeBody.isNotBlank() }
                compose.onNodeWithContentDescription("Clean note").performClick()
                // Use draft appears once the clean-up result is ready.
                waitFor { compose.onAllNodesWithText("Use draft").fetchSemanticsNodes().isNotEmpty() }
                // The model gets (and the draft's preview shows) the note's text, not the editor's HTML.
                compose.onNodeWithText("I fixed the gate and oiled the hinge.").assertExists()
                compose.onNodeWithText("Use draft").performScrollTo().performClick()
                // A second clean-up keeps the text from before the first as the original.
                compose.onNodeWithContentDescription("Clean note").performScrollTo().performClick()
                waitFor { compose.onAllNodesWithText("Use draft").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Use draft").performScrollTo().performClick()
                // The original shown is the text typed before the first clean-up, not the first
                // cleaned draft.
                compose.onNodeWithText("Show original").performScrollTo().performClick()
                compose.onNodeWithText("i fixed the gate  and oiled the hinge").assertExists()
                compose.onNodeWithText("Show cleaned text").performClick()
                compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
                // The body is checked by substring since it is stored as HTML. The cleaned text
                // has a capital letter and a single space.
                waitFor { model.uiState.value.notes.any { "I fixed the gate and oiled the hinge" in it.note.body } }
                // The editor's body is HTML; the original is kept as it stood before the clean-up.
                assertEquals("<p>i fixed the gate  and oiled the hinge</p>", model.uiState.value.notes.single().note.rawBody)
                // A new note starts without that original, or a clean-up draft left unused.
                compose.onNodeWithContentDescription("Clean note").performScrollTo().performClick()
                waitFor { compose.onAllNodesWithText("Use draft").fetchSemanticsNodes().isNotEmpty() }
                // Back leaves the editor with the draft unused, and New note then starts a fresh
                // one.
                compose.onNodeWithContentDescription("Back").performClick()
                compose.onNodeWithContentDescription("New note").performClick()
                assertTrue(compose.onAllNodesWithText("Use draft").fetchSemanticsNodes().isEmpty())
                compose.onNodeWithText("Body").performTextInput("second note")
                waitFor { "second note" in model.uiState.value.composeBody }
                // Saves at once through Save note now rather than waiting for the autosave.
                compose.onNodeWithContentDescription("Save note now").performClick()
                waitFor { model.uiState.value.notes.any { "second note" in it.note.body } }
                // A note that had no clean-up keeps rawBody null.
                assertNull(model.uiState.value.notes.single { "second note" in it.note.body }.note.rawBody)
            }
        }
    }

    @Test fun autosavesTheNoteAndDiscardDeletesIt() {
        launch().use { scenario ->
            val model = scenario.model()
            // Each poll moves the main looper's clock on by 100 ms, so the 900 ms autosave delay
            // runs out after about nine polls.
            fun autosaved(text: String) {
                compose.onNodeWithText("Body").performTextInput(text)
                // The autosave waits 900 ms after the last edit.
                waitFor {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    model.uiState.value.notes.any { text in it.note.body }
                }
            }
            // The editor's own back arrow leaves as Back does, keeping the note.
            autosaved("draft to keep")
            // The editor's back arrow has its own description, Back to notes.
            compose.onNodeWithContentDescription("Back to notes").performScrollTo().performClick()
            compose.onNodeWithContentDescription("New note").performClick()
            autosaved("draft to drop")
            compose.onNode(hasText("Discard") and hasClickAction()).performScrollTo().performClick()
            // Discard removes the saved draft, while the tab stays NOTES and the draft kept
            // earlier survives.
            waitFor { model.uiState.value.notes.none { "draft to drop" in it.note.body } }
            assertEquals(AppTab.NOTES, model.uiState.value.selectedTab)
            assertTrue(model.uiState.value.notes.any { "draft to keep" in it.note.body })
            // Back right after typing saves the text the autosave was still waiting for.
            compose.onNodeWithContentDescription("New note").performClick()
            compose.onNodeWithText("Body").performTextInput("typed just before Back")
            // Only composeBody is awaited here and the looper clock is not advanced, so Back is
            // pressed before the autosave delay has run out.
            waitFor { "typed just before Back" in model.uiState.value.composeBody }
            compose.onNodeWithContentDescription("Back to notes").performScrollTo().performClick()
            waitFor { model.uiState.value.notes.any { "typed just before Back" in it.note.body } }
            // So does the bottom bar's tab right after typing.
            compose.onNodeWithContentDescription("New note").performClick()
            compose.onNodeWithText("Body").performTextInput("typed just before Budget")
            waitFor { "typed just before Budget" in model.uiState.value.composeBody }
            // Switching to the Budget tab by its text is the other way out of the editor checked
            // here.
            compose.onNodeWithText("Budget").performClick()
            waitFor { model.uiState.value.notes.any { "typed just before Budget" in it.note.body } }
        }
    }

    @Config(qualifiers = TALL) @Test fun browsesSearchesFiltersEditsAndDeletesNotes() {
        launch().use { scenario ->
            val model = scenario.model()
            // Two notes are saved through the repository before the list is opened: the first
            // tagged Home, the second untagged.
            runBlocking {
                model.repository.saveNote(null, "Garden plan", "tomatoes", System.currentTimeMillis(), listOf("Home"))
                model.repository.saveNote(null, "Budget review", "numbers", System.currentTimeMillis(), emptyList())
            }
            // Passing Notes presses only the Notes tab.
            openNotesSection("Notes")
            waitFor { compose.onAllNodesWithText("Budget review").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Garden plan").assertExists()
            compose.onNodeWithContentDescription("Expand filters").performClick()
            // tomato is a substring of the tomatoes body, so only Garden plan stays.
            compose.onNodeWithText("Search notes").performTextInput("tomato")
            compose.onNodeWithText("Budget review").assertDoesNotExist()
            compose.onNodeWithText("Garden plan").assertExists()
            // Clear dates clears the dates alone, the search stays.
            compose.onNodeWithText("Any date").performClick()
            compose.onNodeWithText("OK").performClick()
            compose.onNodeWithText("Clear dates").performClick()
            assertEquals("tomato", model.uiState.value.notesTextSearch)
            // Matching the text tomato plus a set-text action finds the search input by its
            // content rather than its label.
            compose.onNode(hasText("tomato") and hasSetTextAction()).performTextReplacement("")
            compose.onNodeWithText("Budget review").assertExists()
            // Pressing the Home chip hides the untagged note; the second press turns the filter
            // off again.
            compose.onNode(hasText("Home") and isChip).performClick()
            compose.onNodeWithText("Budget review").assertDoesNotExist()
            compose.onNode(hasText("Home") and isChip).performClick()

            // Open: a tap selects the note and shows its actions; Edit opens it on the Write tab.
            compose.onNodeWithText("Budget review").performClick()
            compose.onNode(hasText("Edit") and hasClickAction()).performClick()
            compose.onNodeWithText("Edit note").assertExists()
            compose.onNode(hasText("Budget review") and hasSetTextAction()).performTextReplacement("Budget review 2")
            compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
            waitFor { model.uiState.value.notes.any { it.note.title == "Budget review 2" } }
            // Exactly one title with this prefix shows the edit replaced the note instead of
            // adding a copy.
            assertEquals(1, model.uiState.value.notes.count { it.note.title.startsWith("Budget review") })

            // Back on the list, the edited note is still the selected one, with its actions.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Budget review 2").assertExists()
            compose.onNode(hasText("Delete") and hasClickAction()).performClick()
            // The second matching Delete is pressed, the one brought up by the first press.
            compose.onAllNodes(hasText("Delete") and hasClickAction())[1].performClick()
            waitFor { model.uiState.value.notes.none { it.note.title == "Budget review 2" } }
            compose.onNodeWithText("Budget review 2").assertDoesNotExist()
        }
    }

    @Config(qualifiers = TALL) @Test fun sharesANoteAsItsPdf() {
        launch().use { scenario ->
            val model = scenario.model()
            compose.onNodeWithText("Title").performTextInput("Trip list")
            // An ampersand and the literal text &lt;3. must survive the editor's HTML entities in
            // both directions.
            compose.onNodeWithText("Body").performTextInput("Tent, stove & mugs; &lt;3.")
            compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
            waitFor { model.uiState.value.notes.any { it.note.title == "Trip list" } }
            openNotesSection("Notes")
            waitFor { compose.onAllNodesWithText("Trip list").fetchSemanticsNodes().isNotEmpty() }
            // The editor stores HTML with its entities; the card shows the text as typed.
            compose.onNodeWithText("Tent, stove & mugs; &lt;3.").assertExists()
            compose.onNodeWithText("Trip list").performClick()
            compose.onNode(hasText("Share PDF") and hasClickAction()).performClick()
            var chooser: Intent? = null
            // nextStartedActivity removes the intent it returns, so each poll takes the next
            // started activity until one appears.
            waitFor { scenario.onActivity { chooser = shadowOf(it).nextStartedActivity }; chooser != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            assertEquals("Share note", chooser!!.getCharSequenceExtra(Intent.EXTRA_TITLE))
            // The chooser wraps the send intent, which carries the PDF's content Uri as
            // EXTRA_STREAM.
            val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // The encoder writes its text uncompressed, one literal string per line.
            val pdf = ApplicationProvider.getApplicationContext<Context>().contentResolver.openInputStream(uri)!!
                .use { String(it.readBytes(), Charsets.ISO_8859_1) }
            // Reading as ISO-8859-1 maps every byte to one char, so the header and the Tj strings
            // can be searched as text.
            assertTrue(pdf.startsWith("%PDF-1.4"))
            assertTrue("(Trip list) Tj" in pdf && "(Tent, stove & mugs; &lt;3.) Tj" in pdf)
            // The pending share Uri is cleared once the chooser has been started.
            assertNull(model.uiState.value.pendingNoteShareUri)
        }
    }

    @Test fun createsRenamesAndDeletesATag() {
        launch().use { scenario ->
            val model = scenario.model()
            // Tags are managed from the Setup tab, not from Notes.
            compose.onNode(hasText(AppTab.SETUP.label) and isTab).performClick()
            // The tab row scrolls: Tags lies past the screen's edge, so its click is sent as an action.
            compose.onNode(hasText("Tags") and isTab).performSemanticsAction(SemanticsActions.OnClick)
            compose.onNode(hasText("New tag") and hasSetTextAction()).performTextInput("Travel")
            compose.onNodeWithText("Add tag").performScrollTo().performClick()
            // The new tag is looked for in the view model's labels, not on screen.
            waitFor { model.uiState.value.labels.any { it.name == "Travel" } }
            // A tag's chip opens it for editing.
            compose.onNode(hasText("Travel") and hasClickAction()).performScrollTo().performClick()
            compose.onNode(hasText("Edit tag") and hasSetTextAction()).performTextReplacement("Trips")
            compose.onNodeWithText("Update tag").performScrollTo().performClick()
            waitFor { model.uiState.value.labels.any { it.name == "Trips" } }
            // Renaming updates the tag in place: the old name is gone from the screen.
            compose.onNodeWithText("Travel").assertDoesNotExist()
            compose.onNode(hasText("Trips") and hasClickAction()).performScrollTo().performClick()
            compose.onNodeWithText("Delete").performScrollTo().performClick()
            // Delete on the opened tag removes it from labels.
            waitFor { model.uiState.value.labels.none { it.name == "Trips" } }
        }
    }

    @Config(qualifiers = TALL) @Test fun buildsFillsAndDeletesAForm() {
        launch().use { scenario ->
            val model = scenario.model()
            openNotesSection("Forms")
            // New blank form creates a form and opens it; Add field appearing shows its editor is
            // up.
            compose.onNodeWithText("New blank form").performClick()
            waitFor { compose.onAllNodesWithText("Add field").fetchSemanticsNodes().isNotEmpty() }
            // The new form is the selected reference module; the !! fails the test if none is
            // selected.
            val formId = model.uiState.value.selectedReferenceModuleId!!
            // Fields are read from the view model and sorted by sortOrder, so positions follow the
            // order shown on the form.
            fun fields() = model.referenceModulesWithFields.value.single { it.module.id == formId }.fields.sortedBy { it.sortOrder }

            // Each name goes into the last Field name input and is then added; the next name waits
            // until the previous field exists.
            listOf("Policy", "Insurer").forEach { name ->
                compose.onAllNodes(hasText("Field name") and hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }
                    .performTextInput(name)
                compose.onNode(hasText("Add field") and hasClickAction()).performScrollTo().performClick()
                waitFor { fields().any { it.label == name } }
            }
            // The Insurer value input is matched, while the Insurer rename input, labelled Field
            // name, is excluded.
            compose.onNode(hasText("Insurer") and hasSetTextAction() and !hasText("Field name")).performTextInput("Acme")
            compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
            // Save writes the field values, so the stored Insurer value must become Acme.
            waitFor { fields().single { it.label == "Insurer" }.value == "Acme" }

            // The Field name input holding Policy is the rename input for that field.
            compose.onAllNodes(hasText("Policy") and hasText("Field name"))[0].performTextReplacement("Policy no")
            compose.onAllNodes(hasText("Rename") and hasClickAction())[1].performClick()
            waitFor { fields().first().label == "Policy no" }
            // Moving Policy no down from first place gives Insurer, Policy no.
            compose.onAllNodesWithContentDescription("Move down")[0].performClick()
            waitFor { fields().map { it.label } == listOf("Insurer", "Policy no") }
            // The second Remove field belongs to Policy no, now in second place, leaving Insurer
            // alone.
            compose.onAllNodesWithContentDescription("Remove field")[1].performClick()
            waitFor { fields().map { it.label } == listOf("Insurer") }

            // An Image field's picture is stored on that field, and a second one replaces the first.
            compose.onAllNodes(hasText("Field name") and hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }
                .performTextInput("Passport scan")
            // The new field's type is changed from Text to Image before it is added.
            compose.onNodeWithText("Type: Text").performScrollTo().performClick()
            compose.onNodeWithText("Image").performClick()
            compose.onNode(hasText("Add field") and hasClickAction()).performScrollTo().performClick()
            waitFor { fields().any { it.label == "Passport scan" } }
            val scanField = fields().single { it.label == "Passport scan" }
            fun images() = model.referenceModulesWithFields.value.single { it.module.id == formId }.images
            val seen = mutableListOf<String>()
            // Two solid-colour 40 by 30 PNGs are written to the cache and handed back as picker
            // results, one per pass.
            listOf(Color.RED, Color.GREEN).forEachIndexed { i, color ->
                val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                val png = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "scan$i.png")
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                compose.onNodeWithText("Add image").performScrollTo().performClick()
                scenario.onActivity {
                    // The intent that Add image started for a result is answered with RESULT_OK
                    // and the PNG's file Uri.
                    val request = shadowOf(it).nextStartedActivityForResult.intent
                    shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
                }
                // The wait ends when exactly one image exists and its path is new, so the second
                // pick replaced the first instead of adding another image.
                waitFor { images().singleOrNull()?.imagePath?.let { it !in seen } == true }
                seen += images().single().imagePath
            }
            // The image is tied to the id of the Passport scan field.
            assertEquals(scanField.id, images().single().fieldId)

            // Leaving the form right after typing writes the value the 400 ms wait still held.
            compose.onNode(hasText("Acme") and hasSetTextAction()).performTextReplacement("Acme Ltd")
            // Leaving right after the replacement must still write Acme Ltd.
            compose.onNodeWithContentDescription("Back to notes").performScrollTo().performClick()
            waitFor { fields().single { it.label == "Insurer" }.value == "Acme Ltd" }
            compose.onNodeWithText("New form").performClick()
            compose.onNode(hasText("Delete") and hasClickAction()).performScrollTo().performClick()
            // Delete removes the form from referenceModulesWithFields, and New blank form shows
            // again.
            waitFor { model.referenceModulesWithFields.value.none { it.module.id == formId } }
            compose.onNodeWithText("New blank form").assertExists()
        }
    }

    @Config(qualifiers = TALL) @Test fun listsOpensEditsAndDeletesASummary() {
        launch().use { scenario ->
            val model = scenario.model()
            val now = System.currentTimeMillis()
            runBlocking {
                // Two source notes plus an unrelated one. The rollup's last argument is the list
                // of the two saveNote results in its toString form.
                val sources = listOf("Pottery class", "Dentist").map { model.repository.saveNote(null, it, "$it notes", now, emptyList()) }
                model.repository.saveNote(null, "Unrelated", "other notes", now, emptyList())
                // The rollup is upserted straight through its DAO with id r-1, kind YEAR and
                // overview A calm year.
                model.repository.database.rollupDao().upsert(
                    RollupEntity("r-1", "YEAR", now - 1_000L, now + 1_000L, now, "test model", 2, "Year in review", "A calm year.", "[]", "[]", "$sources"),
                )
            }
            openNotesSection("Summaries")
            // The YEAR rollup is looked for under the Yearly tab.
            compose.onNode(hasText("Yearly") and isTab).performClick()
            waitFor { compose.onAllNodesWithText("Year in review").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("Year in review")[0].performClick()
            compose.onAllNodesWithText("A calm year.")[0].assertExists()
            // Its source notes: the list holds them alone until the filter is cleared.
            compose.onNodeWithText("Show source notes").performScrollTo().performClick()
            waitFor { compose.onAllNodesWithText("Pottery class").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Dentist").assertExists()
            // Unrelated must be missing while the source filter holds.
            compose.onNodeWithText("Unrelated").assertDoesNotExist()
            compose.onNodeWithText("Clear").performClick()
            waitFor { compose.onAllNodesWithText("Unrelated").fetchSemanticsNodes().isNotEmpty() }
            // Returns to Summaries to edit the summary opened earlier.
            compose.onNode(hasText("Summaries") and isTab).performClick()
            compose.onNodeWithText("Edit summary").performClick()
            compose.onNode(hasText("A calm year.") and hasSetTextAction()).performTextReplacement("A busy year.")
            compose.onNodeWithText("Save summary").performClick()
            // The stored overview of r-1 must change to A busy year.
            waitFor { model.uiState.value.rollups.single { it.id == "r-1" }.overview == "A busy year." }
            compose.onNode(hasText("Delete") and hasClickAction()).performClick()
            // Delete removes r-1 from the rollups.
            waitFor { model.uiState.value.rollups.none { it.id == "r-1" } }
        }
    }
}
