/*
 * Holds the sortOrder property reference of FormImageEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val formImageSortOrderProperty = FormImageEntity::sortOrder
