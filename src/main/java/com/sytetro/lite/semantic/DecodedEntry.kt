/*
 * Pairs a SemanticEntryEntity with a nullable embedding; generated equals compares that array by
 * reference.
 */
package com.sytetro.lite.semantic

import com.sytetro.lite.data.SemanticEntryEntity

data class DecodedEntry(val entry: SemanticEntryEntity, val embedding: FloatArray?)
