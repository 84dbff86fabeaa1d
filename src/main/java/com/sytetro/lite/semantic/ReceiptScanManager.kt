package com.sytetro.lite.semantic

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.sytetro.lite.api.ReceiptScanStore
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.data.applyExifOrientation
import com.sytetro.lite.data.decodeSampledBitmap
import java.io.File
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Runs of whitespace, collapsed to a single space when matching category names. */
val WHITESPACE_RUN_RECEIPT = Regex("\\s+")

/**
 * Map a category-name suggestion to an exact-name category in [categories]. Matching is case-insensitive and
 * whitespace-tolerant; `null` is returned unless exactly one category matches.
 */
internal fun matchReceiptCategoryName(name: String, categories: List<ReceiptCategoryOption>): Long? {
    // For example, " Food  &  Drink " normalises to "food & drink".
    fun norm(s: String) = s.trim().replace(WHITESPACE_RUN_RECEIPT, " ").lowercase()

    val target = norm(name)
    val matches = categories.filter { norm(it.name) == target }
    // Zero matches, or two or more categories that normalise to the same name, give null.
    return matches.singleOrNull()?.id
}

/**
 * Suggest a category for a scanned receipt. Each leg is tried in turn; a leg that finds no match falls through:
 *  1. **memory**: [lookupMerchant] maps the merchant to a category that is still in [categories]
 *     (a failing lookup is ignored).
 *  2. **name**: the model's [ReceiptExtraction.suggestedCategory] matches a category name *exactly*,
 *     case/whitespace-insensitively (collisions → no match).
 *  3. **default**: the "Miscellaneous" category if present, else the first category.
 *
 * Returns `null` for an empty [categories] list.
 */
internal suspend fun suggestReceiptCategory(
    extraction: ReceiptExtraction,
    categories: List<ReceiptCategoryOption>,
    lookupMerchant: suspend (String) -> Long?,
): Long? {
    // This guard is required because the default leg calls first(), which would throw on an empty
    // list.
    if (categories.isEmpty()) return null
    // A remembered id for a category that no longer exists is ignored rather than returned.
    val knownIds = categories.mapTo(HashSet()) { it.id }

    // 1) Memory: the merchant key → a category (and that category must still exist).
    val merchant = extraction.merchant
    if (!merchant.isNullOrBlank()) {
        // A lookup that throws is treated as no memory, and matching falls through to the name
        // leg.
        runCatching { lookupMerchant(merchant) }.getOrNull()
            ?.takeIf { it in knownIds }
            ?.let { return it }
    }

    // 2) Exact case-insensitive category-NAME match on the model suggestion (collision-safe).
    extraction.suggestedCategory
        ?.takeIf { it.isNotBlank() }
        ?.let { matchReceiptCategoryName(it, categories) }
        ?.let { return it }

    // 3) Default: Miscellaneous when present, else the first category.
    return matchReceiptCategoryName("Miscellaneous", categories) ?: categories.first().id
}

/**
 * Scans receipt photos: the photo is read by [ReceiptOcr], the configured receipt-scan text model
 * turns the text into JSON fields, and [suggestReceiptCategory] picks a category. Drafts waiting
 * for review live in [draftStore].
 */
class ReceiptScanManager(
    private val context: Context,
    private val settingsStore: SettingsStore,
) {
    val draftStore = ReceiptScanStore(File(context.filesDir, "receipt_drafts"))

    /**
     * Decodes [source] downsampled and upright and writes it as a JPEG in the cache. Throws when
     * the file is not a readable image.
     */
    fun prepareImage(source: File): File {
        val uri = Uri.fromFile(source)
        val bitmap = decodeSampledBitmap(context, uri, 2048)
            ?: throw IllegalArgumentException("unreadable_image")
        val upright = applyExifOrientation(context, uri, bitmap)
        val prepared = File.createTempFile("receipt_", ".jpg", context.cacheDir)
        prepared.outputStream().use { upright.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return prepared
    }

    suspend fun scanImage(
        image: File,
        options: List<ReceiptCategoryOption>,
        lookupMerchant: suspend (String) -> Long?,
    ): ReceiptScanOutcome {
        val text = ReceiptOcr(context).recognizeText(image)
        if (text.isNullOrBlank()) {
            val empty = ReceiptExtraction(null, null, null, emptyList(), emptyMap(), null)
            return ReceiptScanOutcome(empty, null, "no_text")
        }
        val settings = settingsStore.load()
        val request = TextGenerationRequest(
            prompt = receiptPrompt(text, options),
            purpose = TextGenerationPurpose.CLEANUP,
            temperature = 0f,
            topK = 1,
            maxTokens = 512,
            diagnosticLabel = "receipt_scan",
        )
        val client = TextGenerationClientFactory(context)
            .create(settings.copy(preferredTextGenerationProvider = settings.receiptScanProvider))
        val answer = runCatching { client.generate(request) }.getOrNull()
        val payload = answer?.text?.let(::extractJsonCandidates).orEmpty().firstNotNullOfOrNull {
            runCatching { lenientReceiptJson.parseToJsonElement(it) as? JsonObject }.getOrNull()
        }
        val merchant = (payload?.get("merchant") as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
        val totalCents = readReceiptCents(payload?.get("total"))
        val occurredAt = (payload?.get("date") as? JsonPrimitive)?.contentOrNull?.let(::parseReceiptDate)
        val lineItems = (payload?.get("line_items") as? JsonArray).orEmpty().mapNotNull { item ->
            val obj = item as? JsonObject ?: return@mapNotNull null
            val description = (obj["description"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            val cents = readReceiptCents(obj["amount"]) ?: return@mapNotNull null
            ReceiptLineItem(description, cents)
        }
        val confidence = payload?.get("confidence") as? JsonObject
        val extraction = ReceiptExtraction(
            merchant = merchant,
            totalCents = totalCents,
            occurredAt = occurredAt,
            lineItems = lineItems,
            confidence = mapOf(
                "merchant" to parseReceiptPayloadConfidenceFor(confidence, "merchant", merchant != null),
                "total" to parseReceiptPayloadConfidenceFor(confidence, "total", totalCents != null),
                "date" to parseReceiptPayloadConfidenceFor(confidence, "date", occurredAt != null),
            ),
            suggestedCategory = (payload?.get("category") as? JsonPrimitive)?.contentOrNull,
        )
        val diagnostic = if (payload == null) answer?.let { "unreadable_model_answer" } ?: client.lastFailureDiagnostic ?: "no_model_answer" else null
        return ReceiptScanOutcome(extraction, suggestReceiptCategory(extraction, options, lookupMerchant), diagnostic)
    }

    private fun receiptPrompt(text: String, options: List<ReceiptCategoryOption>): String = """
        Read this receipt text and answer with one JSON object only, with the keys
        "merchant", "total" (the amount paid, as a decimal string), "date" (yyyy-MM-dd),
        "line_items" (a list of {"description", "amount"}), "category" (one of: ${options.joinToString(", ") { it.name }})
        and "confidence" (an object giving "high", "medium" or "low" for merchant, total and date).

        Receipt text:
        ${PromptText.sanitize(6000, text)}
    """.trimIndent()
}
