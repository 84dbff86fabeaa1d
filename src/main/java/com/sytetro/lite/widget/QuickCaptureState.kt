package com.sytetro.lite.widget

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Quick-capture widget state keys. Money is stored in integer minor units (cents).
 */
object QuickCaptureState {
    /**
     * E.g. 12.34 is stored as 1234.
     */
    val TodayTotalCents = longPreferencesKey("qc_today_total_cents")
    val AmountText = stringPreferencesKey("qc_amount_text")
    val SelectedCategoryId = longPreferencesKey("qc_selected_category_id")

    /** Top categories, serialized as `id<US>name` entries joined by [RS]. */
    val TopCategories = stringPreferencesKey("qc_top_categories")

    /** Pending expense. */
    val PendingExpenseId = longPreferencesKey("qc_pending_expense_id")
    val PendingExpenseLabel = stringPreferencesKey("qc_pending_expense_label")

    /** Expiry time of the pending expense, in milliseconds. */
    val PendingExpenseExpiryMs = longPreferencesKey("qc_pending_expense_expiry_ms")

    data class TopCategory(val id: Long, val name: String)

    /** Inverse of one [decodeTopCategories] chunk: `id<US>name`. */
    fun encodeTopCategory(category: TopCategory): String = "${category.id}$US${category.name}"

    fun decodeTopCategories(raw: String?): List<TopCategory> {
        if (raw.isNullOrEmpty()) return emptyList()
        // E.g. "3<US>Food<RS>7<US>Rent" gives (3, Food) and (7, Rent).
        return raw.split(RS).mapNotNull { chunk ->
            val sep = chunk.indexOf(US)
            // Chunks without a separator, or with an empty or non-numeric id, are dropped; the
            // name keeps any later US.
            if (sep <= 0) return@mapNotNull null
            val id = chunk.substring(0, sep).toLongOrNull() ?: return@mapNotNull null
            TopCategory(id, chunk.substring(sep + 1))
        }
    }

    // Field and record separators.
    private const val US = "\u0001"
    private const val RS = "\u0002"
}
