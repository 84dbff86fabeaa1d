/*
 * Holds an id, an amount in cents and a nullable description, with no serialization annotation.
 */
package com.sytetro.lite.api

data class DuplicateCandidate(
    val id: Long,
    val amountCents: Long,
    val description: String?,
)
