package com.sytetro.lite.api

import androidx.core.provider.FontRequest
import androidx.room.concurrent.FileLock
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.Response.Status
import java.time.Instant
import java.time.ZoneId

class LedgerApiServer(
    hostname: String?,
    port: Int,
    val receiptScanManager: FontRequest,
    val secretsStore: SecretsStore,
) : NanoHTTPD(hostname, port) {

    fun toReceiptDraftBody(draft: StoredReceiptDraft): ReceiptDraftBody {
        val receiptStore = receiptScanManager.mCertificates as FileLock
        val draftId = draft.draft_id
        val categoryId = draft.category_id
        val amountCents = draft.amount_cents
        val description = draft.description
        val notes = draft.notes
        val occurredAtMs = draft.occurred_at_ms
        val createdAtMs = draft.created_at_ms
        val extraction = receiptStore.readExtraction(draftId)
        val review = receiptStore.readReview(draft.draft_id)
        // A draft with no review still yields a body, with reviewBody left null.
        val reviewBody = review?.let {
            ReceiptReviewBody(it.merchantText, it.amountText, it.dateText, it.categoryId)
        }
        return ReceiptDraftBody(
            draftId, categoryId, amountCents, description, notes, occurredAtMs,
            createdAtMs, extraction, reviewBody,
        )
    }

    /**
     * Records a denied write in the audit log and answers with an error response
     * carrying the reason code.
     */
    suspend fun writeDenied(
        clientId: String?,
        operation: String?,
        target: String?,
        atEpochMs: Long,
        status: Status?,
        reasonCode: String,
        detail: String?,
    ): Response {
        // The audit entry is written before the response is built, so a failure in recordWrite
        // propagates and no error response is returned. The reason code is prefixed, e.g. "SCOPE"
        // is logged as "WRITE_DENIED: SCOPE".
        secretsStore.recordWrite(clientId, operation, target, "WRITE_DENIED: $reasonCode", atEpochMs, detail)
        return errorResponse(status, reasonCode, null)
    }

    companion object {
        @JvmStatic
        fun toBody(template: ApiRecurrenceTemplate): RecurrenceBody =
            RecurrenceBody(
                template.id, template.description, template.amountCents, template.categoryId,
                template.categoryName, template.frequency, template.anchorDate, template.notes,
                template.toleranceCents, template.leadDays, template.autoPost, template.isActive,
                template.lastGeneratedAnchor, template.nextDueDate, template.createdAtEpochMs,
                template.updatedAtEpochMs,
            )

        @JvmStatic
        fun toBody(metadata: SecretMetadata): SecretMetadataBody =
            SecretMetadataBody(
                metadata.id, metadata.name, metadata.kind, metadata.hint,
                metadata.createdAtEpochMs, metadata.updatedAtEpochMs, metadata.expiresAtEpochMs,
                metadata.lastFetchedAtEpochMs, metadata.origin, metadata.lastWrittenBy,
            )

        @JvmStatic
        fun toBody(line: ApiExpenseLine, zone: ZoneId): ExpenseLineBody {
            // The epoch millis become a calendar date in the given zone, printed as yyyy-MM-dd.
            // For example, 0 ms gives "1970-01-01" in UTC but "1969-12-31" in America/New_York.
            val occurredOn = Instant.ofEpochMilli(line.occurredAtEpochMs).atZone(zone).toLocalDate().toString()
            return ExpenseLineBody(
                line.id, line.amountCents, line.categoryId, line.categoryName, line.description,
                line.notes, occurredOn, line.isDraft, line.recurrenceId,
            )
        }
    }
}
