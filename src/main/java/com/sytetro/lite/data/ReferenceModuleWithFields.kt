package com.sytetro.lite.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room fills both lists by module_id with separate queries; either is empty when no rows match.
 */
data class ReferenceModuleWithFields(
    @Embedded
    val module: ReferenceModuleEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "module_id",
    )
    val fields: List<ReferenceModuleFieldEntity>,
    @Relation(
        parentColumn = "id",
        entityColumn = "module_id",
    )
    val images: List<ReferenceModuleImageEntity>,
)
