/*
 * Inserts a reference module with the fixed icon key "form", then inserts one field per draft,
 * tied to the new module id. Each field starts with an empty value and takes its draft's list
 * position as its sort order.
 */
package com.sytetro.lite.data

suspend fun LedgerRepository.createReferenceModule(
    cleanedTitle: String,
    cleanedCategory: String,
    description: String,
    now: Long,
    fields: List<ReferenceFieldDraft>
): Long {
    val moduleId = referenceModuleDao.insert(
        ReferenceModuleEntity(
            title = cleanedTitle,
            category = cleanedCategory,
            description = description.trim(),
            iconKey = "form",
            createdAtEpochMs = now,
            updatedAtEpochMs = now
        )
    )
    referenceFieldDao.insertAll(
        fields.mapIndexed { index, field ->
            ReferenceFieldEntity(
                moduleId = moduleId,
                section = field.section.trim(),
                label = field.label.trim().ifBlank { "Field ${index + 1}" },
                value = "",
                valueType = field.valueType.name,
                sortOrder = index,
                isSensitive = field.isSensitive,
                createdAtEpochMs = now,
                updatedAtEpochMs = now
            )
        }
    )
    return moduleId
}
