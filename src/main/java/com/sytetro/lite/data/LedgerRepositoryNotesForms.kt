package com.sytetro.lite.data

import androidx.room.util.performSuspending
import androidx.room.withTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The notes, tags and forms as flows, and the tag and form writes of the Notes tab. */

/** Every note with its labels, newest first, emitted again on every change to notes or tags. */
fun LedgerRepository.observeNotes(): Flow<List<NoteWithLabels>> =
    database.invalidationTracker.createFlow("notes", "labels", "note_label_cross_refs")
        .map { noteDao.allWithLabelsDescending() }

fun LedgerRepository.observeLabels(): Flow<List<LabelEntity>> =
    database.invalidationTracker.createFlow("labels").map { labelDao.all() }

/** Every form with its fields and images, pinned first, then by title. */
fun LedgerRepository.observeReferenceModules(): Flow<List<ReferenceModuleWithFields>> =
    database.invalidationTracker.createFlow("reference_modules", "reference_fields", "form_images")
        .map { referenceModuleDao.query(null, null, null, -1, 0) }

/** Creates the tag [name], or returns the stored tag of the same normalized name. */
suspend fun LedgerRepository.createLabel(name: String): LabelEntity {
    val normalized = normalizeLabelName(name)
    labelDao.getByNormalizedName(normalized)?.let { return it }
    val id = labelDao.insert(LabelEntity(name = name.trim(), normalizedName = normalized, createdAtEpochMs = System.currentTimeMillis()))
    return labelDao.getById(id) ?: error("Tag creation failed.")
}

suspend fun LedgerRepository.renameLabel(id: Long, name: String) {
    val label = labelDao.getById(id) ?: return
    labelDao.update(label.copy(name = name.trim(), normalizedName = normalizeLabelName(name)))
}

/** The tag goes; its links to notes go with it (cascade). */
suspend fun LedgerRepository.deleteLabel(id: Long) {
    labelDao.deleteById(id)
}

/** A blank form is made from [ReferenceTemplate]'s title, category, description and fields. */
suspend fun LedgerRepository.createReferenceModuleFromTemplate(template: ReferenceTemplate): Long =
    database.withTransaction {
        createReferenceModule(template.title.trim(), template.category.trim(), template.description, System.currentTimeMillis(), template.fields)
    }

suspend fun LedgerRepository.renameReferenceModule(id: Long, title: String) {
    val module = referenceModuleDao.getWithFields(id)?.module ?: return
    referenceModuleDao.update(module.copy(title = title.trim(), updatedAtEpochMs = System.currentTimeMillis()))
}

/** The form goes; its fields and images go with it (cascade). */
suspend fun LedgerRepository.deleteReferenceModule(id: Long) {
    performSuspending(database, false, true) { connection ->
        connection.prepare("DELETE FROM reference_modules WHERE id = ?").use { statement ->
            statement.bindLong(1, id)
            statement.step()
        }
    }
}

/** Appends a field after the form's last one; a blank label becomes "Field n". */
suspend fun LedgerRepository.addReferenceField(moduleId: Long, label: String, value: String, type: ReferenceFieldType, sensitive: Boolean): Long {
    val fields = referenceModuleDao.getWithFields(moduleId)?.fields.orEmpty()
    val now = System.currentTimeMillis()
    return referenceFieldDao.insert(
        ReferenceFieldEntity(
            moduleId = moduleId,
            section = "",
            label = label.trim().ifBlank { "Field ${fields.size + 1}" },
            value = value,
            valueType = type.name,
            sortOrder = (fields.maxOfOrNull { it.sortOrder } ?: -1) + 1,
            isSensitive = sensitive,
            createdAtEpochMs = now,
            updatedAtEpochMs = now,
        ),
    )
}

suspend fun LedgerRepository.updateReferenceField(fieldId: Long, transform: (ReferenceFieldEntity) -> ReferenceFieldEntity) {
    val field = referenceFieldDao.getById(fieldId) ?: return
    referenceFieldDao.update(transform(field).copy(updatedAtEpochMs = System.currentTimeMillis()))
}

/** Moves the field [offset] places in its form; the form's fields are renumbered 0..n-1. */
suspend fun LedgerRepository.moveReferenceField(fieldId: Long, offset: Int) = database.withTransaction {
    val field = referenceFieldDao.getById(fieldId) ?: return@withTransaction
    val fields = referenceModuleDao.getWithFields(field.moduleId)?.fields.orEmpty().sortedBy { it.sortOrder }.toMutableList()
    val from = fields.indexOfFirst { it.id == fieldId }
    val to = (from + offset).coerceIn(0, fields.lastIndex)
    if (from < 0 || from == to) return@withTransaction
    fields.add(to, fields.removeAt(from))
    fields.forEachIndexed { index, item -> if (item.sortOrder != index) referenceFieldDao.update(item.copy(sortOrder = index)) }
}

suspend fun LedgerRepository.removeReferenceField(fieldId: Long) {
    referenceFieldDao.deleteById(fieldId)
}
