/*
 * Exercises the notes, labels, Ask history, summaries, steps, calories and forms routes over real
 * HTTP against the service the harness starts, and seeds some rows straight through the DAOs so
 * the API's reads of app-made data are checked too. Each test mints a key, drives requests through
 * ok(), which asserts the status and returns the body, and checks bodies by plain substring with
 * has() instead of parsing JSON. Created ids are pulled out of responses with id() and fed into
 * later paths, so the steps in a test must run in order. Images are sent as hand-built multipart
 * bodies by upload(), optionally with extra text parts from field().
 */
package com.sytetro.lite.api

import com.sytetro.lite.data.AskHistoryEntity
import com.sytetro.lite.data.CalorieEntryEntity
import com.sytetro.lite.data.DailyStepTotalEntity
import com.sytetro.lite.data.LedgerRepository
import com.sytetro.lite.data.MealType
import com.sytetro.lite.data.NoteEntity
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.data.RollupEntity
import com.sytetro.lite.semantic.AskScheduler
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The notes, Ask, health and forms endpoint families of the local API, through the running service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiContentEndpointsTest : ApiServiceHarness() {
    /**
     * A getter with no backing field, so every use calls AskScheduler.open(context) again instead
     * of holding one handle for the test.
     */
    private val db get() = AskScheduler.open(context)
    // The ledger database outlives a test, so each test names its rows apart.
    private val tag = System.nanoTime().toString(36)

    /**
     * Matching is on raw text, so key order and spacing count: "\"steps\":800" only matches if the
     * server writes no space after the colon. The whole body is the failure message.
     */
    private fun has(json: String, vararg parts: String) = parts.forEach { assertTrue(json, json.contains(it)) }

    /** A GIF (by its magic bytes) posted as the multipart "image" part. */
    private fun upload(path: String, key: String, extra: String = ""): Pair<Int, String> {
        // The part content is the GIF signature followed by the tag, so a later download can be
        // compared exactly with what was sent. Each part ends in CRLF, so extra must be zero or
        // more complete parts like those field() builds, placed before the closing "--b0--".
        val body = "--b0\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.gif\"\r\n" +
            "Content-Type: image/gif\r\n\r\nGIF89a-$tag\r\n$extra--b0--\r\n"
        // The boundary named in the Content-Type has to match the b0 written in the body, or the
        // server cannot split the parts.
        return call("POST", path, key, body, contentType = "multipart/form-data; boundary=b0")
    }

    /**
     * Ends in CRLF so the next "--b0" line, or the closing one, follows directly when it is
     * appended to upload's extra.
     */
    private fun field(name: String, value: String) =
        "--b0\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n"

    /**
     * Traces one note through create, image upload, listing, raw download, patch and delete; the
     * final 404 on the image shows deleting a note removes its images as well.
     */
    @Test fun noteImagesAreUploadedListedAndDownloaded() {
        val key = mint()
        val note = id(ok(201, "POST", "/api/v1/notes", key, """{"title":"Receipt $tag"}"""))
        val (status, created) = upload("/api/v1/notes/$note/images", key)
        assertEquals(created, 201, status)
        val image = id(created)
        has(ok(200, "GET", "/api/v1/notes/$note", key), "\"images\":[{\"id\":$image")
        assertEquals("GIF89a-$tag", ok(200, "GET", "/api/v1/notes/$note/images/$image", key))
        ok(200, "PATCH", "/api/v1/notes/$note", key, """{"title":"Kept $tag"}""")
        ok(204, "DELETE", "/api/v1/notes/$note", key)
        ok(404, "GET", "/api/v1/notes/$note/images/$image", key)
        // A note deleted through the API has its day summarized again, as a delete in the app does.
        val day = LocalDate.parse("2000-01-03").atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Inserted through the DAO rather than the API, dated at local midnight of 2000-01-03, so
        // the only route by which that day can become dirty is the API delete that follows.
        val old = runBlocking { db.noteDao().insert(NoteEntity(title = "Old $tag", body = "", createdAtEpochMs = day, updatedAtEpochMs = day)) }
        ok(204, "DELETE", "/api/v1/notes/$old", key)
        // dirtyFromEpochMs of the DAY checkpoint must equal the deleted note's day start in the
        // system zone, not the time of the delete.
        assertEquals(day, runBlocking { LedgerRepository(db).checkpoint(RollupGranularity.DAY).dirtyFromEpochMs })
    }

    /**
     * The second post must still return 201 although its two labels differ only in case.
     */
    @Test fun labelsListThoseTheNotesCarry() {
        val key = mint()
        ok(201, "POST", "/api/v1/notes", key, """{"title":"Plan","labels":["Trip $tag"]}""")
        has(ok(200, "GET", "/api/v1/labels", key), "\"name\":\"Trip $tag\"")
        // Names differing only in case are one label.
        ok(201, "POST", "/api/v1/notes", key, """{"title":"Plan B","labels":["Sea $tag","sea $tag"]}""")
    }

    @Test fun askHistoryIsListedAndFetched() {
        val key = mint()
        val id = runBlocking {
            // The value insert returns is used as the row id in the paths below.
            db.askHistoryDao().insert(AskHistoryEntity(0, "Spent on food $tag?", "42", "local", 3, "NOTES", 1L, "run-$tag", null))
        }
        // The scope filter NOTES matches the "NOTES" stored in the seeded row.
        has(ok(200, "GET", "/api/v1/ask-history?scope=NOTES", key), "\"id\":$id", "Spent on food $tag?")
        // A null result column is written as JSON null, not left out of the body.
        has(ok(200, "GET", "/api/v1/ask-history/$id", key), "\"answer\":\"42\"", "\"run_id\":\"run-$tag\"", "\"result\":null")
        // Scope matching is case-sensitive: the lowercase spelling is a 400, not an empty list.
        has(ok(400, "GET", "/api/v1/ask-history?scope=notes", key), "invalid_scope")
    }

    @Test fun generatedSummariesAreListedAndFetched() {
        val key = mint()
        // Local midnight of 2020-06-01, the start the seeded WEEK row carries.
        val start = LocalDate.parse("2020-06-01").atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        runBlocking {
            db.rollupDao().upsert(RollupEntity("w-$tag", "WEEK", start, start + 1, 2L, "local", 2, "Week", "Calm",
                """["slept well"]""", """[{"label":"rest","summary":"naps","noteIds":["1"]}]""", "[1]"))
        }
        // A since and until on the same day still find a row that starts at that day's midnight.
        has(ok(200, "GET", "/api/v1/summaries?granularity=WEEK&since=2020-06-01&until=2020-06-01", key), "\"id\":\"w-$tag\"")
        // Columns holding JSON text come back as nested JSON arrays and objects, not as quoted
        // strings.
        has(ok(200, "GET", "/api/v1/summaries/w-$tag", key), "\"highlights\":[\"slept well\"]", "\"label\":\"rest\"", "\"note_ids\":[1]")
        // Summary ids are strings, so an unknown one is a 404 rather than a bad-request error.
        ok(404, "GET", "/api/v1/summaries/none-$tag", key)
    }

    @Test fun stepsAreReadForTodayADayARangeAndASummary() {
        val key = mint()
        val today = LocalDate.now().toString()
        runBlocking {
            // One row for today and one for 2020-02-02, upserted so a rerun overwrites the same
            // dates.
            db.stepsDao().upsert(DailyStepTotalEntity(today, 12000, "sensor", 5L))
            db.stepsDao().upsert(DailyStepTotalEntity("2020-02-02", 800, "sensor", 5L))
        }
        // 12000 meets the goal and 800 does not, so whatever goal the service applies lies above
        // 800 and at most 12000.
        has(ok(200, "GET", "/api/v1/steps/today", key), "\"steps\":12000", "\"goal_met\":true", "\"recorded\":true")
        has(ok(200, "GET", "/api/v1/steps/2020-02-02", key), "\"steps\":800", "\"goal_met\":false")
        has(ok(200, "GET", "/api/v1/steps?since=2020-02-01&until=2020-02-03", key), "\"date\":\"2020-02-02\",\"steps\":800")
        // The range spans three days but only 2020-02-02 has a row, so the total is 800 and one
        // day counts as recorded.
        has(ok(200, "GET", "/api/v1/steps/summary?since=2020-02-01&until=2020-02-03", key), "\"total\":800", "\"days_recorded\":1")
        // Month 13 fails date parsing and is reported as invalid_date.
        has(ok(400, "GET", "/api/v1/steps/2020-13-01", key), "invalid_date")
    }

    @Test fun caloriesAreCreatedListedSummedPatchedAndDeleted() {
        val key = mint()
        // meal_type is sent in lowercase.
        val entry = id(ok(201, "POST", "/api/v1/calories", key,
            """{"date":"2020-03-03","meal_type":"lunch","description":"Soup $tag","total_calories":350}"""))
        // The meal type comes back in the MealType name form and the source is set to api by the
        // service.
        has(ok(200, "GET", "/api/v1/calories/$entry", key), "\"meal_type\":\"LUNCH\"", "\"source\":\"api\"")
        // A JSON body is UTF-8 when its type names no charset: the meal reads in the app as it was sent.
        val dessert = id(ok(201, "POST", "/api/v1/calories", key, """{"date":"2020-03-04","meal_type":"dinner","description":"Crème brûlée $tag","total_calories":300}"""))
        // Read through the DAO, not the API, so the check sees what was stored, not how the API
        // encodes it on the way out.
        assertEquals("Crème brûlée $tag", runBlocking { db.calorieEntryDao().getById(dessert) }?.description)
        // A lunch logged in the app (Health › Nutrition stores the MealType name) is found by the same filter.
        runBlocking { db.calorieEntryDao().insert(CalorieEntryEntity(localDate = "2020-03-03", mealType = MealType.LUNCH.name,
            description = "Salad $tag", totalCalories = 200, source = "MANUAL", createdAtEpochMs = 0L, updatedAtEpochMs = 0L)) }
        // The lowercase meal_type filter finds both the API row and the row stored with
        // MealType.LUNCH.name.
        has(ok(200, "GET", "/api/v1/calories?since=2020-03-03&until=2020-03-03&meal_type=lunch", key), "Soup $tag", "Salad $tag")
        ok(200, "PATCH", "/api/v1/calories/$entry", key, """{"total_calories":400}""")
        // The patched soup at 400 plus the salad at 200 gives 600, all of it under LUNCH.
        has(ok(200, "GET", "/api/v1/calories/summary?since=2020-03-03&until=2020-03-03", key), "\"total\":600", "\"by_meal\":{\"LUNCH\":600}")
        // brunch is not a meal type, so the create is refused with invalid_meal_type.
        has(ok(400, "POST", "/api/v1/calories", key, """{"date":"2020-03-03","meal_type":"brunch","total_calories":1}"""), "invalid_meal_type")
        ok(204, "DELETE", "/api/v1/calories/$entry", key)
        ok(404, "GET", "/api/v1/calories/$entry", key)
    }

    @Test fun formsKeepFieldsAndImagesAndWithholdSensitiveOnes() {
        val key = mint()
        // Number is marked sensitive and Country is not; this split drives the image access checks
        // below.
        val form = id(ok(201, "POST", "/api/v1/forms", key, """{"title":"Passport $tag","category":"ID",
            "fields":[{"label":"Number","value":"X1","is_sensitive":true},{"label":"Country","value":"NZ"}]}"""))
        has(ok(200, "GET", "/api/v1/forms?q=Passport%20$tag", key), "\"id\":$form", "\"field_count\":2")
        val full = ok(200, "GET", "/api/v1/forms/$form", key)
        // Relies on the field object listing id, then section, then label, in that order with no
        // spaces.
        val number = Regex("\"id\":(\\d+),\"section\":\"[^\"]*\",\"label\":\"Number\"").find(full)!!.groupValues[1]
        ok(200, "PATCH", "/api/v1/forms/$form", key, """{"is_pinned":true}""")

        // No field_id part, so this image belongs to the form itself, with a caption.
        val plain = id(upload("/api/v1/forms/$form/images", key, field("caption", "front")).second)
        // A field holds one picture, as in the app: a second upload on the field replaces the first.
        upload("/api/v1/forms/$form/images", key, field("field_id", number))
        // The second upload on the same field; its id is the one kept.
        val secret = id(upload("/api/v1/forms/$form/images", key, field("field_id", number)).second)
        // Two images: the form's own one and the field's single picture, the first field upload
        // having been replaced.
        has(ok(200, "GET", "/api/v1/forms/$form", key), "\"image_count\":2")
        assertEquals("GIF89a-$tag", ok(200, "GET", "/api/v1/forms/$form/images/$plain", key))
        // The picture on a sensitive field is refused with 403 sensitive_image rather than served.
        has(ok(403, "GET", "/api/v1/forms/$form/images/$secret", key), "sensitive_image")
        has(ok(200, "PATCH", "/api/v1/forms/$form/images/$plain", key, """{"caption":"back"}"""), "\"caption\":\"back\"", "\"is_pinned\":true")
        // Leaves only the field picture, which the value_type switches below then remove.
        ok(204, "DELETE", "/api/v1/forms/$form/images/$plain", key)
        // A field switched away from Image loses its picture, the row with the file.
        val country = Regex("\"id\":(\\d+),\"section\":\"[^\"]*\",\"label\":\"Country\"").find(full)!!.groupValues[1]
        // The field is first set to image, the type that keeps its picture.
        ok(200, "PATCH", "/api/v1/forms/$form", key, """{"fields":[{"id":$number,"value_type":"image"},{"id":$country}]}""")
        // Switching to text drops the field's picture, and with the form image already deleted the
        // count reaches 0.
        has(ok(200, "PATCH", "/api/v1/forms/$form", key, """{"fields":[{"id":$number,"value_type":"text"},{"id":$country}]}"""), "\"image_count\":0")
        ok(204, "DELETE", "/api/v1/forms/$form", key)
        ok(404, "GET", "/api/v1/forms/$form", key)
    }
}
