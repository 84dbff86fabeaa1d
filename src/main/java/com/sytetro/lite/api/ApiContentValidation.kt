package com.sytetro.lite.api

import com.sytetro.lite.data.MealType
import com.sytetro.lite.data.ReferenceFieldType
import java.util.Locale

/**
 * Shared validation for the calorie and reference-form endpoints. Every method here THROWS
 * [ApiValidationException] with a stable code on a bad input rather than returning a `Result`.
 */
internal object ApiContentValidation {
    /**
     * The spellings here are what parseMealType returns: the [MealType] names the app stores.
     */
    val MEAL_TYPES = listOf(MealType.BREAKFAST, MealType.LUNCH, MealType.DINNER, MealType.SNACK).map { it.name }

    /** Optional calorie-entry description: trimmed, blank->null, capped at 500 chars. */
    fun cleanCalorieDescription(raw: String?): String? {
        // Length is checked after trimming, so surrounding whitespace never counts toward the
        // 500-character limit.
        val cleaned = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        if (cleaned.length > 500) throw ApiValidationException("text_too_long", "description")
        return cleaned
    }

    /**
     * A missing value is `calories_required`; value <= 0 OR value > 999,999 is `invalid_calories`.
     */
    fun parseCalories(raw: Int?): Int {
        if (raw == null) throw ApiValidationException("calories_required")
        // Accepted range is 1 to 999,999 inclusive.
        if (raw <= 0 || raw > 999_999) throw ApiValidationException("invalid_calories")
        return raw
    }

    /** Required; matched against [MEAL_TYPES] and returned in its listed spelling. */
    fun parseMealType(raw: String?): String {
        val value = raw?.trim()?.takeIf { it.isNotBlank() }
            ?: throw ApiValidationException("meal_type_required")
        // Matching ignores case, so " lunch " returns "LUNCH".
        return MEAL_TYPES.firstOrNull { it.equals(value, ignoreCase = true) }
            ?: throw ApiValidationException("invalid_meal_type")
    }

    /** Title normalized (trimmed; non-blank; <= 200). */
    fun cleanFormTitle(raw: String?): String {
        val cleaned = raw?.trim()?.takeIf { it.isNotBlank() }
            ?: throw ApiValidationException("title_required")
        if (cleaned.length > 200) throw ApiValidationException("text_too_long", "title")
        return cleaned
    }

    /** Category normalized (trimmed; non-blank required; <= 200). */
    fun cleanFormCategory(raw: String?): String {
        val cleaned = raw?.trim()?.takeIf { it.isNotBlank() }
            ?: throw ApiValidationException("category_required")
        if (cleaned.length > 200) throw ApiValidationException("text_too_long", "category")
        return cleaned
    }

    /** `fieldType` normalized uppercase; missing -> TEXT; unknown rejected. */
    fun parseFieldType(raw: String?): String {
        // Locale.ROOT keeps uppercasing independent of the device locale, so "text" always becomes
        // "TEXT".
        val normalized = raw?.trim()?.takeIf { it.isNotBlank() }?.uppercase(Locale.ROOT)
            ?: return "TEXT"
        // valueOf throws IllegalArgumentException for an unknown name, which is rethrown as
        // invalid_field_type.
        return try {
            ReferenceFieldType.valueOf(normalized).name
        } catch (e: IllegalArgumentException) {
            throw ApiValidationException("invalid_field_type")
        }
    }

    /** Note title normalized (trimmed; non-blank; <= 200). */
    fun cleanNoteTitle(raw: String?): String {
        val cleaned = raw?.trim()?.takeIf { it.isNotBlank() }
            ?: throw ApiValidationException("title_required")
        if (cleaned.length > 200) throw ApiValidationException("text_too_long", "title")
        return cleaned
    }

    /** NOTE body trimmed; blank->null; capped at 100000 chars. */
    fun cleanNoteBody(raw: String?): String? =
        raw?.trim()?.takeIf {
            // Runs inside takeIf, so the length limit applies to the trimmed text before the blank
            // test.
            if (it.length > 100_000) throw ApiValidationException("text_too_long", "body")
            it.isNotBlank()
        }

    /** Field value trimmed; missing -> empty; capped at 10000. */
    fun cleanFieldValue(raw: String?): String {
        // Unlike the other cleaners, blank is accepted here, so whitespace-only input becomes an
        // empty string.
        val trimmed = raw?.trim() ?: return ""
        if (trimmed.length > 10_000) throw ApiValidationException("text_too_long", "field value")
        return trimmed
    }

    /** Non-blank field label required; <= 200. */
    fun cleanFieldLabel(raw: String?): String {
        val cleaned = raw?.trim()?.takeIf { it.isNotBlank() }
            ?: throw ApiValidationException("field_label_required")
        if (cleaned.length > 200) throw ApiValidationException("text_too_long", "field label")
        return cleaned
    }

    /** Lowercase + trim + collapse internal whitespace - the label-match key. */
    fun normalizeLabelKey(name: String): String = name.trim().replace(WHITESPACE_RUN_REGEX, " ").lowercase(Locale.ROOT)

    /**
     * Matches any whitespace run, so "  Policy \t No " becomes "policy no" in normalizeLabelKey.
     */
    val WHITESPACE_RUN_REGEX = Regex("\\s+")
}
