/*
 * Checks the ledger database schema as it is opened through AskScheduler.build. It covers a new
 * file at version 21 with round trips through the DAOs, and an upgrade from a hand-built version 2
 * file that keeps its notes. It also checks constraints: unique normalized label names, removal of
 * a note's label links when the note is deleted, and choosing a budget period by its
 * effective-from cutoff. The database field holds the instance that open last returned, so
 * tearDown can close it. Any test that opens a database must do so through open, or its database
 * is never closed.
 */
package com.sytetro.lite.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.declareRoomServiceUnbindable
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application hosts the database, so no start-up work runs beside it.
@Config(application = android.app.Application::class)
class LedgerDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Null until a test calls open; close uses a safe call so tests that never open one pass
     * through.
     */
    private var database: LedgerDatabase? = null

    /**
     * Runs before each test, so it comes before any open call.
     */
    @Before fun roomServiceUnbindable() = declareRoomServiceUnbindable()

    @After fun close() {
        database?.close()
    }

    // The app opens its database with this builder (AskScheduler.open keeps one per process).
    private fun open(): LedgerDatabase = AskScheduler.build(context)
        .also { database = it }

    /**
     * The file name and schema version asserted here are the ones the app itself opens.
     */
    @Test fun freshDatabaseOpensAtVersion21AndRoundTripsThroughTheDaos() = runBlocking {
        val db = open()
        val setId = db.expenseSetDao().insert(ExpenseSetEntity(name = "Home", sortOrder = 0, createdAtEpochMs = 1L))
        val categoryId = db.expenseCategoryDao().insert(
            ExpenseCategoryEntity(name = "Groceries", normalizedName = "groceries", setId = setId, sortOrder = 0, isSystem = true, isEnabled = true, createdAtEpochMs = 1L),
        )
        // The three 5_000 timestamps lie inside the 0..10_000 range queried below, so byDateRange
        // returns exactly this line.
        db.expenseLineItemDao().insert(ExpenseLineItemEntity(categoryId, 1250L, "milk", 5_000L, 5_000L, 5_000L, "MANUAL"))
        val labelId = db.labelDao().insert(LabelEntity(name = "Work", normalizedName = "work", createdAtEpochMs = 1L))
        val noteId = db.noteDao().insert(NoteEntity(title = "t", body = "b", createdAtEpochMs = 2L, updatedAtEpochMs = 2L))
        db.noteDao().insertLabelRefs(listOf(NoteLabelCrossRef(noteId = noteId, labelId = labelId)))

        // readableDatabase.version reports the schema version after Room has finished creating the
        // file.
        assertEquals(21, db.openHelper.readableDatabase.version)
        assertEquals("voice_ledger_lite.db", db.openHelper.databaseName)
        assertEquals(listOf("Groceries"), db.expenseSetDao().allWithCategories().single().categories.map { it.name })
        assertEquals(1250L, db.expenseLineItemDao().byDateRange(0L, 10_000L).single().amountCents)
        assertEquals(listOf("Work"), db.noteDao().getWithLabelsById(noteId)!!.labels.map { it.name })
    }

    @Test fun version2DatabaseUpgradesTo21AndKeepsItsNotes() = runBlocking {
        // Version 2 holds the tables no migration creates: notes (before raw_body), the checkpoints
        // (before dirty_marked_at_epoch_ms), rollups and semantic entries.
        val file = context.getDatabasePath("voice_ledger_lite.db").apply { parentFile?.mkdirs() }
        // A plain SQLiteDatabase writes the file without Room, so Room later finds an existing
        // version 2 file and must migrate it.
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL)")
            execSQL("CREATE TABLE `aggregation_checkpoints` (`granularity` TEXT NOT NULL, `last_completed_end_epoch_ms` INTEGER, `dirty_from_epoch_ms` INTEGER, `last_run_started_epoch_ms` INTEGER, `last_run_finished_epoch_ms` INTEGER, `last_error` TEXT, PRIMARY KEY(`granularity`))")
            execSQL("CREATE TABLE `rollups` (`id` TEXT NOT NULL, `granularity` TEXT NOT NULL, `period_start_epoch_ms` INTEGER NOT NULL, `period_end_epoch_ms` INTEGER NOT NULL, `generated_at_epoch_ms` INTEGER NOT NULL, `model_label` TEXT NOT NULL, `source_count` INTEGER NOT NULL, `title` TEXT NOT NULL, `overview` TEXT NOT NULL, `highlights_json` TEXT NOT NULL, `themes_json` TEXT NOT NULL, `note_ids_json` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `semantic_entries` (`entryId` TEXT NOT NULL, `kind` TEXT NOT NULL, `source_id` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `note_id` INTEGER, `rollup_id` TEXT, `granularity` TEXT, `embedding_json` TEXT NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`entryId`))")
            execSQL("INSERT INTO `notes` (`title`, `body`, `created_at_epoch_ms`, `updated_at_epoch_ms`) VALUES ('kept', 'body', 1, 1)")
            // Setting version to 2 is what makes Room run its migrations from 2 up to 21 on the
            // next open.
            version = 2
            // Closed before open so Room can take over the file.
            close()
        }

        val db = open()
        val note = db.noteDao().allWithLabelsAscending().single().note
        assertEquals("kept", note.title)
        // rawBody is null for a note that existed before its column was added.
        assertNull(note.rawBody)
        assertEquals(21, db.openHelper.readableDatabase.version)
    }

    @Test fun keysCascadesAndBudgetCutoffsHold() = runBlocking {
        val db = open()
        val labelId = db.labelDao().insert(LabelEntity(name = "Work", normalizedName = "work", createdAtEpochMs = 1L))
        // "WORK" normalizes to the same "work", so the insert breaks uniqueness. assertThrows
        // takes a plain lambda, hence the inner runBlocking for the suspend call.
        assertThrows(android.database.sqlite.SQLiteConstraintException::class.java) {
            runBlocking { db.labelDao().insert(LabelEntity(name = "WORK", normalizedName = "work", createdAtEpochMs = 2L)) }
        }
        val noteId = db.noteDao().insert(NoteEntity(title = "t", body = "b", createdAtEpochMs = 2L, updatedAtEpochMs = 2L))
        db.noteDao().insertLabelRefs(listOf(NoteLabelCrossRef(noteId = noteId, labelId = labelId)))
        // Deleting the note must also remove its note-label link, so no note ids remain for the
        // label.
        db.noteDao().deleteById(noteId)
        assertTrue(db.labelDao().noteIdsWithAnyLabels(listOf(labelId)).isEmpty())

        val setId = db.expenseSetDao().insert(ExpenseSetEntity(name = "Home", sortOrder = 0, createdAtEpochMs = 1L))
        // Two budget periods: 100 from 1_000 and 200 from 5_000.
        db.budgetPeriodDao().insert(BudgetPeriodEntity(setId = setId, amountCents = 100L, effectiveFromEpochMs = 1_000L, createdAtEpochMs = 1L))
        db.budgetPeriodDao().insert(BudgetPeriodEntity(setId = setId, amountCents = 200L, effectiveFromEpochMs = 5_000L, createdAtEpochMs = 1L))
        // At 4_999 the 5_000 period has not started yet, so only the 100 period is active.
        assertEquals(listOf(100L), db.budgetPeriodDao().getActiveForAll(4_999L).map { it.amountCents })
    }
}
