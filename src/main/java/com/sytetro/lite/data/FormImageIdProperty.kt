/*
 * Holds the id property reference of FormImageEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val formImageIdProperty = FormImageEntity::id
