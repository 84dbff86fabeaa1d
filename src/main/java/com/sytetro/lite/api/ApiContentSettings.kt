package com.sytetro.lite.api

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The app settings the API reads (GET /api/v1/settings) and patches (PATCH /api/v1/settings): the
 * registered keys of the app's settings preferences (those SettingsStore keeps), each with its
 * static type. Keys naming an API key or a password are never read or written here.
 */
class ApiContentSettings(context: Context) {
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("ledger_settings", Context.MODE_PRIVATE)

    enum class Type { STRING, INT, FLOAT, BOOLEAN }

    data class Spec(val type: Type, val writable: Boolean = true)

    /** Outcome of writing one key. */
    sealed interface WriteResult {
        data object Ok : WriteResult
        data object NotWritable : WriteResult
        data object InvalidValue : WriteResult
        data class InvalidEndpoint(val reason: String) : WriteResult
    }

    /** Every registered key that holds a value, secret keys left out. */
    fun readAll(): Map<String, JsonElement> {
        val stored = prefs.all
        val out = LinkedHashMap<String, JsonElement>()
        for ((key, spec) in KNOWN_KEYS) {
            if (ApiAuth.isSecretKey(key)) continue
            val value = stored[key] ?: continue
            out[key] = when (spec.type) {
                Type.STRING -> JsonPrimitive(value as? String ?: continue)
                Type.INT -> JsonPrimitive(value as? Int ?: continue)
                Type.FLOAT -> JsonPrimitive(value as? Float ?: continue)
                Type.BOOLEAN -> JsonPrimitive(value as? Boolean ?: continue)
            }
        }
        return out
    }

    companion object {
        val KNOWN_KEYS: Map<String, Spec> = linkedMapOf(
            "preferred_provider" to Spec(Type.STRING),
            "receipt_scan_provider" to Spec(Type.STRING),
            "ollama_base_url" to Spec(Type.STRING),
            "ollama_text_model" to Spec(Type.STRING),
            "openai_base_url" to Spec(Type.STRING),
            "openai_text_model" to Spec(Type.STRING),
            "openai_api_key" to Spec(Type.STRING, writable = false),
            "rolycode_base_url" to Spec(Type.STRING),
            "rolycode_text_model" to Spec(Type.STRING),
            "rolycode_api_key" to Spec(Type.STRING, writable = false),
            "temperature" to Spec(Type.FLOAT),
            "top_k" to Spec(Type.INT),
            "max_tokens" to Spec(Type.INT),
            "search_result_limit" to Spec(Type.INT),
            "background_processing_enabled" to Spec(Type.BOOLEAN),
            "background_processing_time" to Spec(Type.STRING),
            "ask_completion_notification_enabled" to Spec(Type.BOOLEAN),
            "summary_start_date" to Spec(Type.STRING),
            "theme_name" to Spec(Type.STRING),
        )
    }
}
