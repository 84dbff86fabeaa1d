/*
 * Holds the sortOrder property reference of ReferenceFieldEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val referenceFieldSortOrderProperty = ReferenceFieldEntity::sortOrder
