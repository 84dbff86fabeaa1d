package com.sytetro.lite.api

import com.sytetro.lite.semantic.ReceiptScanOutcome
import java.io.File
import kotlinx.serialization.json.Json

/**
 * Maps a [ReceiptScanOutcome] to its stored form. Confidence levels are
 * stored as lowercase names, and the suggested category id is carried over.
 */
fun ReceiptScanOutcome.toStored(): StoredReceiptExtraction = StoredReceiptExtraction(
    merchant = extraction.merchant,
    total_cents = extraction.totalCents,
    occurred_at = extraction.occurredAt,
    line_items = extraction.lineItems.map {
        // Each line item is copied field for field and kept in order, so an empty extraction list
        // stores an empty list.
        StoredReceiptLineItem(description = it.description, amount_cents = it.amount_cents)
    },
    confidence = extraction.confidence.mapValues { (_, level) -> level.name.lowercase() },
    suggested_category_id = suggestedCategoryId,
)

/**
 * Receipt drafts waiting for review, one set of files per draft id under [dir]: the draft itself,
 * the scanned photo, what the scan read and the review the user saved.
 */
class ReceiptScanStore(private val dir: File) {
    private val json = Json { ignoreUnknownKeys = true }

    /** Stores a new draft and returns its id, one above the highest id in use. */
    @Synchronized
    fun createDraft(categoryId: Long, merchantName: String, amountMinorUnits: Long, occurredAtMillis: Long): Long {
        dir.mkdirs()
        val id = (listDrafts().maxOfOrNull { it.draft_id } ?: 0L) + 1L
        val draft = StoredReceiptDraft(
            draft_id = id,
            category_id = categoryId,
            amount_cents = amountMinorUnits,
            description = merchantName,
            notes = null,
            occurred_at_ms = occurredAtMillis,
            created_at_ms = System.currentTimeMillis(),
        )
        File(dir, "$id.draft.json").writeText(json.encodeToString(StoredReceiptDraft.serializer(), draft))
        return id
    }

    /** Drafts newest first; an unreadable file is skipped. */
    fun listDrafts(): List<StoredReceiptDraft> =
        dir.listFiles { file -> file.name.endsWith(".draft.json") }.orEmpty()
            .mapNotNull { runCatching { json.decodeFromString(StoredReceiptDraft.serializer(), it.readText()) }.getOrNull() }
            .sortedByDescending { it.draft_id }

    fun photoFile(draftId: Long): File = File(dir.apply { mkdirs() }, "$draftId.jpg")

    fun saveExtraction(draftId: Long, extraction: StoredReceiptExtraction) {
        dir.mkdirs()
        File(dir, "$draftId.extraction.json")
            .writeText(json.encodeToString(StoredReceiptExtraction.serializer(), extraction))
    }

    fun readExtraction(draftId: Long): StoredReceiptExtraction? =
        File(dir, "$draftId.extraction.json").takeIf { it.isFile }?.let {
            runCatching { json.decodeFromString(StoredReceiptExtraction.serializer(), it.readText()) }.getOrNull()
        }

    fun saveReview(draftId: Long, review: StoredReceiptReview) {
        dir.mkdirs()
        File(dir, "$draftId.review.json").writeText(json.encodeToString(StoredReceiptReview.serializer(), review))
    }

    fun readReview(draftId: Long): StoredReceiptReview? =
        File(dir, "$draftId.review.json").takeIf { it.isFile }?.let {
            runCatching { json.decodeFromString(StoredReceiptReview.serializer(), it.readText()) }.getOrNull()
        }

    /** Removes the draft record. */
    fun deleteDraft(draftId: Long) {
        File(dir, "$draftId.draft.json").delete()
    }

    /** Removes what is kept beside the draft: photo, extraction and review. */
    fun deleteAll(draftId: Long) {
        photoFile(draftId).delete()
        File(dir, "$draftId.extraction.json").delete()
        File(dir, "$draftId.review.json").delete()
    }
}
