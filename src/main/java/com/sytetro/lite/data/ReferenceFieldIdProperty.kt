/*
 * Holds the id property reference of ReferenceFieldEntity for internal reuse.
 */
package com.sytetro.lite.data

internal val referenceFieldIdProperty = ReferenceFieldEntity::id
