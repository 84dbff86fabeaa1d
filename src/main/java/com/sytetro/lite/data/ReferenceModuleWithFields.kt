package com.sytetro.lite.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills fields by module_id and images by form_id with separate queries; either is empty when
 * no rows match.
 */
data class ReferenceModuleWithFields(
    @Embedded
    val module: ReferenceModuleEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "module_id",
    )
    val fields: List<ReferenceFieldEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "form_id",
    )
    val images: List<FormImageEntity>,
)
