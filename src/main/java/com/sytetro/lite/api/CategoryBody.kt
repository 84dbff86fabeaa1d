/*
 * Serializable category record; when decoded input lacks is_enabled or target_cents, they become
 * true and 0.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoryBody(val id: Long, val name: String, val set_id: Long?, val is_enabled: Boolean = true, val target_cents: Long = 0)
