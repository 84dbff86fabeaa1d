package com.sytetro.lite.data

import com.sytetro.lite.api.CallerIdentity
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonNamingStrategy

// Shared function object; the variant selects which caller check, Json setup or field read runs.
class LabelQueryLambda(
  private val variant: Int,
) : Function1<Any?, Any?> {
  /**
   * The variant picks the branch, and p1 must be the type that branch casts to or a
   * ClassCastException is thrown; unlisted variants fall to the last branch.
   */
  override fun invoke(p1: Any?): Any? {
    when (variant) {
      // Returns the caller's secretsWrite flag; variants 2 and 6 read the same property.
      1 -> {
        // The bare cast smart-casts p1 so the property can be read without a second cast.
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      2 -> {
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      // Unknown keys in decoded input are skipped instead of failing decoding; variants 7, 25, 27
      // and 28 apply the same setting.
      3 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        // Returns Unit because the builder is changed in place.
        return Unit
      }
      // Property names are written and read in snake_case, and encodeDefaults writes properties
      // even when they equal their default values.
      4 -> {
        p1 as JsonBuilder
        p1.namingStrategy = JsonNamingStrategy.SnakeCase
        p1.encodeDefaults = true
        return Unit
      }
      // Reads secretsFetch, not secretsWrite as variants 1, 2 and 6 do.
      5 -> {
        p1 as CallerIdentity
        return p1.secretsFetch
      }
      6 -> {
        p1 as CallerIdentity
        return p1.secretsWrite
      }
      7 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      // Same decoder setting as variant 3.
      25 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      27 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      28 -> {
        p1 as JsonBuilder
        p1.ignoreUnknownKeys = true
        return Unit
      }
      else -> {
        // Any variant not listed above expects an ExpenseSetWithCategories and returns the
        // sortOrder of its set.
        p1 as ExpenseSetWithCategories
        return p1.set.sortOrder
      }
    }
  }
}
