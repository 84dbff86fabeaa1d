/*
 * Holds the sortOrder property reference of ExpenseCategoryEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val expenseCategorySortOrderProperty = ExpenseCategoryEntity::sortOrder
