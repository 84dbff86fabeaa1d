/*
 * Drives the whoami, settings, budget sets, categories, summary, budget history, expenses,
 * recurrence and receipt draft routes over HTTP through the running service. Each test mints a key
 * and, where expenses are needed, calls category(), which makes a fresh budget set with one
 * category in it and returns the category id. Names carry the instance tag so rows left by earlier
 * tests don't match the substring checks. Two rows come from outside the API, a system category
 * through the DAO and a receipt draft through ReceiptScanStore, to check the API reads what the
 * app writes.
 */
package com.sytetro.lite.api

import com.sytetro.lite.data.ExpenseCategoryEntity
import com.sytetro.lite.semantic.AskScheduler
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each ledger endpoint family of the local API, through the running service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiLedgerEndpointsTest : ApiServiceHarness() {
    /**
     * ISO date in the JVM's default zone, used as both since and until so the window is the single
     * day the expenses below are created on.
     */
    private val today = LocalDate.now().toString()
    // The ledger database outlives a test, so each test names its sets and categories apart.
    private val tag = System.nanoTime().toString(36)

    /**
     * Plain substring checks on the raw body, so key order and spacing must match exactly.
     */
    private fun has(json: String, vararg parts: String) = parts.forEach { assertTrue(json, json.contains(it)) }

    /**
     * Each call makes a new set as well, so every caller gets a category of its own.
     */
    private fun category(key: String): Long {
        val set = id(ok(201, "POST", "/api/v1/budget-sets", key, """{"name":"Home $tag"}"""))
        return id(ok(201, "POST", "/api/v1/categories", key, """{"name":"Food $tag","set_id":$set}"""))
    }

    @Test fun whoamiNamesTheCallerOfTheKey() {
        // The key keeps api_read but not api_write; "agent" is mint's default name.
        val key = mint(write = false)
        has(ok(200, "GET", "/api/v1/whoami", key), "\"name\":\"agent\"", "\"api_read\":true", "\"api_write\":false")
    }

    @Test fun settingsAreReadAndPatchedByTheirTypes() {
        val key = mint()
        // Two settings of different types are patched in one call, and the response already shows
        // the new value.
        has(ok(200, "PATCH", "/api/v1/settings", key, """{"top_k":7,"theme_name":"classic"}"""), "\"top_k\":7")
        has(ok(200, "GET", "/api/v1/settings", key), "\"top_k\":7", "\"theme_name\":\"classic\"")
        // A boolean for a numeric setting is refused by type, not coerced.
        has(ok(400, "PATCH", "/api/v1/settings", key, """{"top_k":true}"""), "invalid_setting_value")
        // The name is refused as not writable, whatever value it is given.
        has(ok(400, "PATCH", "/api/v1/settings", key, """{"openai_api_key":"x"}"""), "setting_not_writable")
    }

    @Test fun budgetSetsAndCategoriesAreListedPatchedTargetedAndArchived() {
        val key = mint()
        val set = id(ok(201, "POST", "/api/v1/budget-sets", key, """{"name":"Home $tag","target_cents":50000}"""))
        val food = id(ok(201, "POST", "/api/v1/categories", key, """{"name":"Food $tag","set_id":$set}"""))
        ok(200, "PATCH", "/api/v1/budget-sets/$set", key, """{"name":"House $tag"}""")
        ok(200, "PATCH", "/api/v1/categories/$food", key, """{"name":"Groceries $tag"}""")
        // PUT on the target replaces it and echoes the new cents.
        has(ok(200, "PUT", "/api/v1/categories/$food/target", key, """{"target_cents":12000}"""), "12000")
        has(ok(200, "PUT", "/api/v1/budget-sets/$set/target", key, """{"target_cents":60000}"""), "60000")
        // The set listing carries the renamed set, its new target and its renamed category's name.
        has(ok(200, "GET", "/api/v1/budget-sets", key), "\"name\":\"House $tag\"", "\"target_cents\":60000", "Groceries $tag")
        has(ok(200, "GET", "/api/v1/categories", key), "\"id\":$food,\"name\":\"Groceries $tag\"", "\"target_cents\":12000")
        // These deletes answer 200, where expense and recurrence deletes answer 204.
        ok(200, "DELETE", "/api/v1/categories/$food", key)
        ok(200, "DELETE", "/api/v1/budget-sets/$set", key)
        // The deleted set is gone from the default listing but returned with include_archived, so
        // delete archives it.
        assertTrue(!ok(200, "GET", "/api/v1/budget-sets", key).contains("House $tag"))
        has(ok(200, "GET", "/api/v1/budget-sets?include_archived=true", key), "House $tag")
        // A system category (flagged by an older install's migration) may change the case of its name.
        val system = runBlocking { AskScheduler.open(context).expenseCategoryDao().insert(ExpenseCategoryEntity(name = "Groceries $tag",
            normalizedName = "groceries $tag", setId = null, sortOrder = 0, isSystem = true, isEnabled = true, createdAtEpochMs = 0L)) }
        // A case-only rename of a system category is accepted and stored as sent.
        has(ok(200, "PATCH", "/api/v1/categories/$system", key, """{"name":"GROCERIES $tag"}"""), "\"name\":\"GROCERIES $tag\"")
    }

    @Test fun summaryAndBudgetHistoryCountTheSpending() {
        val key = mint()
        val set = id(ok(201, "POST", "/api/v1/budget-sets", key, """{"name":"Home $tag"}"""))
        // The target can be given when the category is created.
        val food = id(ok(201, "POST", "/api/v1/categories", key, """{"name":"Food $tag","set_id":$set,"target_cents":10000}"""))
        ok(201, "POST", "/api/v1/expenses", key, """{"amount_cents":2500,"category_id":$food}""")
        // Summary filtered to this set: 2500 spent against the 10000 target.
        has(ok(200, "GET", "/api/v1/summary?since=$today&until=$today&set_id=$set", key), "\"total_spent_cents\":2500", "\"total_target_cents\":10000")
        // Budget history takes planned from the category target and actual from its expenses in
        // the window.
        has(ok(200, "GET", "/api/v1/budget-history?since=$today&until=$today", key),
            "\"name\":\"Food $tag\",\"planned_cents\":10000,\"actual_cents\":2500")
        // since without until is refused with invalid_until.
        has(ok(400, "GET", "/api/v1/summary?since=$today", key), "invalid_until")
    }

    @Test fun expensesAreFetchedPatchedDeletedAndCreatedInBulk() {
        val key = mint()
        val food = category(key)
        // A decimal string amount is converted to cents: "4.20" becomes 420.
        val expense = id(ok(201, "POST", "/api/v1/expenses", key, """{"amount":"4.20","category_id":$food,"description":"Tea"}"""))
        has(ok(200, "GET", "/api/v1/expenses/$expense", key), "\"amount_cents\":420", "Tea")
        ok(200, "PATCH", "/api/v1/expenses/$expense", key, """{"amount_cents":450,"description":"Chai"}""")
        has(ok(200, "GET", "/api/v1/expenses/$expense", key), "\"amount_cents\":450", "Chai")
        ok(204, "DELETE", "/api/v1/expenses/$expense", key)
        ok(404, "GET", "/api/v1/expenses/$expense", key)
        // The bulk call answers 200 as a whole even when one item fails; results are given per
        // index.
        val bulk = ok(200, "POST", "/api/v1/expenses/bulk", key,
            """{"expenses":[{"amount_cents":100,"category_id":$food,"description":"A"},{"amount_cents":0,"category_id":$food}]}""")
        // Item 0 is created; item 1 with zero cents fails with invalid_amount and is not counted
        // as a duplicate.
        has(bulk, "\"index\":0,\"id\":", "\"index\":1,\"duplicate\":false,\"error\":\"invalid_amount\"")
    }

    @Test fun idempotencyKeysReplayAndLookAlikesAreHeldBack() {
        val key = mint()
        val food = category(key)
        // The same body, idempotency key included, is sent twice.
        val body = """{"amount_cents":999,"category_id":$food,"description":"Cab","idempotency_key":"k-1"}"""
        val first = id(ok(201, "POST", "/api/v1/expenses", key, body))
        // The replay returns 409 carrying the first expense's id and duplicate true rather than
        // creating a second row.
        has(ok(409, "POST", "/api/v1/expenses", key, body), "\"id\":$first", "\"duplicate\":true")
        val lookAlike = """{"amount_cents":999,"category_id":$food,"description":"Cab"}"""
        // Same amount, category and description without a key is held back as a possible duplicate
        // of the first expense.
        has(ok(409, "POST", "/api/v1/expenses", key, lookAlike), "possible_duplicate", "\"duplicate_of\":$first")
        // The body has a single closing brace, so the replace appends allow_duplicate as the last
        // field, and the look-alike is then created.
        ok(201, "POST", "/api/v1/expenses", key, lookAlike.replace("}", ",\"allow_duplicate\":true}"))
    }

    @Test fun receiptDraftsAreListedAndFetched() {
        val key = mint()
        val food = category(key)
        // The draft is written to files under receipt_drafts and its id returned; the 1800 shows
        // up as amount_cents below.
        val draft = ReceiptScanStore(File(context.filesDir, "receipt_drafts")).createDraft(food, "Corner shop", 1800L, 0L)
        has(ok(200, "GET", "/api/v1/receipt-drafts", key), "\"draft_id\":$draft", "Corner shop")
        has(ok(200, "GET", "/api/v1/receipt-drafts/$draft", key), "\"amount_cents\":1800")
        // The id right after the new draft is expected to be free, so it must give 404.
        ok(404, "GET", "/api/v1/receipt-drafts/${draft + 1}", key)
    }

    @Test fun recurrencesAreKeptAndGenerateADraftThatIsConfirmed() {
        val key = mint()
        val food = category(key)
        val rec = id(ok(201, "POST", "/api/v1/recurrences", key,
            """{"description":"Rent","amount_cents":90000,"category_id":$food,"frequency":"monthly","anchor_date":"$today","auto_post":false}"""))
        has(ok(200, "GET", "/api/v1/recurrences", key), "\"id\":$rec", "Rent")
        ok(200, "PATCH", "/api/v1/recurrences/$rec", key, """{"amount_cents":95000}""")
        has(ok(200, "GET", "/api/v1/recurrences/$rec", key), "\"amount_cents\":95000")
        val generated = ok(200, "POST", "/api/v1/recurrences/$rec/generate", key)
        // The generated expense's id is read from expense_id, not from the first "id" in the body.
        val expense = Regex("\"expense_id\":(\\d+)").find(generated)!!.groupValues[1]
        has(generated, "\"is_draft\":true")
        // Confirming with 96000 finalizes the draft, while the template amount stays at the
        // recurrence's 95000.
        has(ok(200, "POST", "/api/v1/expenses/$expense/confirm", key, """{"amount_cents":96000}"""), "\"is_draft\":false", "\"template_amount_cents\":95000")
        has(ok(200, "GET", "/api/v1/expenses/$expense", key), "\"amount_cents\":96000", "\"recurrence_id\":$rec")
        // Deleting the recurrence answers 204, and the checks below show its expense is removed
        // with it.
        ok(204, "DELETE", "/api/v1/recurrences/$rec", key)
        ok(404, "GET", "/api/v1/recurrences/$rec", key)
        // Its expenses go with it.
        ok(404, "GET", "/api/v1/expenses/$expense", key)
    }
}
