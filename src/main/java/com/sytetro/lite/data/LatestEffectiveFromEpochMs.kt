/*
 * Reads effectiveFromEpochMs from an ExpenseCategoryRevisionEntity through a property reference; a
 * receiver of any other type fails the cast.
 */
package com.sytetro.lite.data

import kotlin.jvm.internal.PropertyReference1Impl

object `LatestEffectiveFromEpochMs` : PropertyReference1Impl(ExpenseCategoryRevisionEntity::class.java, "effectiveFromEpochMs", "getEffectiveFromEpochMs()J", 0) {
    public override fun `get`(`receiver`: Any?): Any {
        return (receiver as ExpenseCategoryRevisionEntity).effectiveFromEpochMs
    }
}
