/*
 * Applies a partial update to a stored form and, when a field list is given, reconciles the form's
 * fields against that list, then reloads and returns the form. Null arguments keep the stored
 * values, and an unknown form id returns null. Field inputs that carry an id update that field,
 * inputs without one are inserted, and stored fields missing from the list are deleted. Image
 * paths of fields that stop being images or are deleted are appended to the caller's
 * orphanedImagePaths, which the caller handles afterwards.
 */
package com.sytetro.lite.api

import com.sytetro.lite.data.ReferenceFieldEntity

internal suspend fun ApiContentRecorder.updateFormResult(
    id: Long,
    title: String?,
    category: String?,
    description: String?,
    iconKey: String?,
    templateKey: String?,
    isPinned: Boolean?,
    includeInAsk: Boolean?,
    fields: List<ApiFormFieldInput>?,
    orphanedImagePaths: ArrayList<String>,
): ApiFormFull? {
    val db = database
    // Returning here, before any write, means an unknown id changes nothing.
    val existing = db.referenceModuleDao().getWithFields(id) ?: return null
    val module = existing.module
    val now = System.currentTimeMillis()

    db.referenceModuleDao().update(
        module.copy(
            templateKey = templateKey ?: module.templateKey,
            title = title ?: module.title,
            category = category ?: module.category,
            description = description ?: module.description,
            iconKey = iconKey ?: module.iconKey,
            isPinned = isPinned ?: module.isPinned,
            includeInAsk = includeInAsk ?: module.includeInAsk,
            updatedAtEpochMs = now,
        )
    )

    // A null list leaves all fields as they are, while an empty list deletes every existing field
    // in the pass below.
    if (fields != null) {
        val existingFieldsById = existing.fields.associateBy { it.id }
        // Holds the ids of fields kept or created, so the deletion pass can tell which stored
        // fields the request dropped.
        val incomingIds = mutableSetOf<Long>()
        // Without an explicit sortOrder, an input's position becomes its order, so the third input
        // gets 2.
        fields.forEachIndexed { index, input ->
            val inputId = input.id
            val requestedSensitive = input.isSensitive
            if (inputId != null) {
                // These validation errors are thrown after this function has already written the
                // module row and any earlier fields in the list.
                val current = existingFieldsById[inputId]
                    ?: throw ApiValidationException(
                        "unknown_field",
                        "Field id $inputId is not part of form $id.",
                    )
                incomingIds.add(inputId)
                // Only a change from sensitive to public is refused. A null value keeps the
                // current flag, and setting true is allowed.
                if (current.isSensitive && requestedSensitive == false) {
                    throw ApiValidationException(
                        "sensitive_field_protected",
                        "Sensitive fields can only be made public in the app.",
                    )
                }
                val nextType = input.valueType?.let { ApiContentValidation.parseFieldType(it) }
                    ?: current.valueType
                // When valueType is omitted, nextType stays the current type, so an image field
                // keeps its images.
                if (current.valueType == "IMAGE" && nextType != "IMAGE") {
                    orphanedImagePaths += db.formImageDao()
                        .getByFieldId(inputId)
                        .map { it.imagePath }
                }
                db.referenceFieldDao().update(
                    ReferenceFieldEntity(
                        id = current.id,
                        moduleId = current.moduleId,
                        section = input.section?.trim() ?: current.section,
                        label = input.label?.let(ApiContentValidation::cleanFieldLabel)
                            ?: current.label,
                        value = input.value?.let(ApiContentValidation::cleanFieldValue)
                            ?: current.value,
                        valueType = nextType,
                        sortOrder = input.sortOrder ?: index,
                        isSensitive = requestedSensitive ?: current.isSensitive,
                        createdAtEpochMs = current.createdAtEpochMs,
                        updatedAtEpochMs = now,
                    )
                )
            } else {
                // Insert returns the new row id, and recording it keeps the new field out of the
                // deletion pass.
                incomingIds.add(
                    db.referenceFieldDao().insert(
                        ReferenceFieldEntity(
                            moduleId = id,
                            section = input.section?.trim().orEmpty(),
                            label = ApiContentValidation.cleanFieldLabel(input.label),
                            value = ApiContentValidation.cleanFieldValue(input.value),
                            valueType = ApiContentValidation.parseFieldType(input.valueType),
                            sortOrder = input.sortOrder ?: index,
                            isSensitive = requestedSensitive ?: false,
                            createdAtEpochMs = now,
                            updatedAtEpochMs = now,
                        )
                    )
                )
            }
        }
        // Fields missing from the request are deleted; their images are collected as orphans.
        existing.fields
            .map { it.id }
            .filter { it !in incomingIds }
            .forEach { removedId ->
                orphanedImagePaths += db.formImageDao()
                    .getByFieldId(removedId)
                    .map { it.imagePath }
                // The field's image paths are read before the row is deleted.
                db.referenceFieldDao().deleteById(removedId)
            }
    }
    // Reads the form again so the result shows every change, and returns null if the form can no
    // longer be found.
    return db.referenceModuleDao().getWithFields(id)?.let(ApiContentRecorder.Companion::toApiFormFull)
}
