/*
 * Holds the id property reference of ExpenseCategoryEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val expenseCategoryIdProperty = ExpenseCategoryEntity::id
