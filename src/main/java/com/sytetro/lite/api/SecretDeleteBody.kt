/*
 * Serializable body with one required name field, which has no default to fall back on.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class SecretDeleteBody(val name: String)
