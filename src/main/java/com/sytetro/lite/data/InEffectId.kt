/*
 * Property reference object that reads the id of an ExpenseCategoryRevisionEntity, casting the
 * receiver and boxing the Long.
 */
package com.sytetro.lite.data

import kotlin.jvm.internal.PropertyReference1Impl

object `InEffectId` : PropertyReference1Impl(ExpenseCategoryRevisionEntity::class.java, "id", "getId()J", 0) {
    public override fun `get`(`receiver`: Any?): Any {
        return (receiver as ExpenseCategoryRevisionEntity).id
    }
}
