/*
 * Turns raw model text into a CalorieEstimate in two passes: extractJsonCandidates cuts out
 * balanced bracket blocks, and each block is parsed with lenientJson and validated by
 * toCalorieEstimate, which tags the result as AI. Validation is all-or-nothing, so one bad item
 * discards the whole block and the caller moves on to an earlier candidate.
 */
@file:JvmName("CalorieEstimatorKt")

package com.sytetro.lite.semantic

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * isLenient relaxes syntax such as unquoted string values when candidate blocks are parsed.
 */
internal val lenientJson = Json { ignoreUnknownKeys = true; isLenient = true }

// Only "name" and "calories" are read back from the model's answer.
internal const val CALORIE_PROMPT_FOR_LOOKUP =
    "Return authoritative calorie and macro estimates as strict compact JSON only: " +
        "[{\"name\":\"food\",\"calories\":120,\"protein_g\":8,\"carbs_g\":14,\"fat_g\":4}]. " +
        "Include only main foods with clear portions. Omit sides, condiments, oils, salt, sugar, drinks, and unresolved brands. " +
        "Use FDA, USDA, or major restaurant nutrition values. Do not clean up, correct, or rewrite food names."

// Collects balanced top-level JSON arrays/objects from free text, ignoring
// brackets inside quoted strings. A mismatched closer abandons the current block.
internal fun extractJsonCandidates(raw: String): List<String> {
    val candidates = ArrayList<String>()
    val closers = ArrayDeque<Char>()
    var start = -1
    var quote: Char? = null
    var escaped = false
    // Example: ok [{"name":"egg"}] then {x] yields one candidate; the second block is dropped when
    // ] arrives while } is expected. A block still open at the end of the text is never added.
    raw.forEachIndexed { index, char ->
        if (start < 0) {
            if (char == '[' || char == '{') {
                closers.addLast(if (char == '{') '}' else ']')
                start = index
            }
            return@forEachIndexed
        }
        val openQuote = quote
        // Inside a string only escapes and the matching quote matter, so brackets there are
        // ignored.
        if (openQuote != null) {
            when {
                escaped -> escaped = false
                char == '\\' -> escaped = true
                char == openQuote -> quote = null
            }
            return@forEachIndexed
        }
        // Single quotes open strings too, so an apostrophe inside a block hides brackets until the
        // next apostrophe.
        when (char) {
            '"', '\'' -> quote = char
            '[' -> closers.addLast(']')
            '{' -> closers.addLast('}')
            ']', '}' -> if (closers.lastOrNull() != char) {
                closers.clear()
                start = -1
            } else {
                closers.removeLast()
                if (closers.isEmpty()) {
                    candidates.add(raw.substring(start, index + 1))
                    start = -1
                }
            }
        }
    }
    return candidates
}

// Accepts either a bare array of items or an object with an "items" array;
// every item needs a non-blank name and calories within 0..10000.
internal fun JsonElement.toCalorieEstimate(): CalorieEstimate? {
    val array = when (this) {
        is JsonArray -> this
        is JsonObject -> this["items"] as? JsonArray ?: return null
        else -> return null
    }
    // Between 1 and 30 items are accepted.
    if (array.isEmpty() || array.size > 30) return null
    val items = array.map { element ->
        val item = element as? JsonObject ?: return null
        // Names must be JSON strings; they are trimmed and cut to 100 characters.
        val name = (item["name"] as? JsonPrimitive)
            ?.takeIf { it.isString }
            ?.contentOrNull
            ?.trim()
            ?.take(100)
        // Whole numbers come from intOrNull; decimals are parsed as doubles and truncated, so
        // 250.9 becomes 250.
        val calories = (item["calories"] as? JsonPrimitive)?.let { primitive ->
            primitive.intOrNull ?: primitive.contentOrNull
                ?.toDoubleOrNull()
                ?.takeIf { it.isFinite() && it >= 0.0 && it <= 10_000.0 }
                ?.toInt()
        }
        // Negative integers such as -5 pass intOrNull and are rejected here.
        if (name.isNullOrBlank() || calories == null || calories !in 0..10_000) return null
        CalorieEstimateItem(name, calories)
    }
    return CalorieEstimate(items, CalorieEstimateSource.AI)
}
