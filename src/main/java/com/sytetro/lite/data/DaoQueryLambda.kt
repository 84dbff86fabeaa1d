/*
 * Reads a single note or reference module by id, together with its child rows, on the connection
 * it is given. DaoQueryLambda is a function object over a connection: invoke chooses one of the
 * two file-private loaders by kind and casts dao to the matching DAO type. Each loader follows the
 * same sequence. It binds the id and resolves column indexes, then steps once through the rows to
 * seed an empty list per id. After a reset, the DAO's relationship fetchers receive those lists,
 * and a second step builds the result from the row.
 */
package com.sytetro.lite.data

import androidx.collection.LongSparseArray
import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection

/**
 * Loads one row by id, together with its related rows, on the given connection.
 * [kind] picks the query: [KIND_NOTE] reads a note, any other value a reference module.
 */
internal class DaoQueryLambda(
    private val dao: Any,
    private val kind: Int,
    private val id: Long,
) : (SQLiteConnection) -> Any? {
    /**
     * The cast of dao must match kind. For example, a NoteDao_Impl paired with a non-zero kind
     * fails with ClassCastException rather than returning null.
     */
    override fun invoke(connection: SQLiteConnection): Any? = when (kind) {
        KIND_NOTE -> getNoteById(dao as NoteDao_Impl, connection, id)
        else -> getReferenceModuleById(dao as ReferenceModuleDao_Impl, connection, id)
    }

    companion object {
        /**
         * Only 0 selects the note query; 1, -1 or any other value selects the reference-module
         * query.
         */
        const val KIND_NOTE = 0
    }
}

/**
 * Returns null when no module has the given id. Otherwise it returns the module with the lists the
 * DAO's fetchers were handed for its reference fields and form images.
 */
private fun getReferenceModuleById(
    dao: ReferenceModuleDao_Impl,
    connection: SQLiteConnection,
    id: Long,
): ReferenceModuleWithFields? {
    val statement =
        connection.prepare(
            "SELECT * FROM reference_modules WHERE id = ? LIMIT 1",
        )
    try {
        var argIndex = 1
        // SQLite parameters are numbered from 1, so this binds the single placeholder in the WHERE
        // clause.
        statement.bindLong(argIndex, id)
        // Indexes are resolved by name once, before any step, and each lookup throws if the result
        // lacks that column, so a schema mismatch fails before a row is read.
        val columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id")
        val columnIndexOfTemplateKey =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "template_key")
        val columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title")
        val columnIndexOfCategory =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category")
        val columnIndexOfDescription =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description")
        val columnIndexOfIconKey =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "icon_key")
        val columnIndexOfIsBuiltIn =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_built_in")
        val columnIndexOfIsPinned =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_pinned")
        val columnIndexOfIncludeInAsk =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "include_in_ask")
        val columnIndexOfCreatedAtEpochMs =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at_epoch_ms")
        val columnIndexOfUpdatedAtEpochMs =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updated_at_epoch_ms")
        val _collectionReferenceFields: LongSparseArray<ArrayList<ReferenceFieldEntity>> =
            LongSparseArray()
        val _collectionFormImages: LongSparseArray<ArrayList<FormImageEntity>> = LongSparseArray()
        // First pass: with LIMIT 1 this loop body runs at most once, putting an empty list under
        // the module's id in each map. An unknown id leaves both maps empty.
        while (statement.step()) {
            val _key = statement.getLong(columnIndexOfId)
            if (!_collectionReferenceFields.containsKey(_key)) {
                _collectionReferenceFields.put(_key, ArrayList())
            }
            val _key_1 = statement.getLong(columnIndexOfId)
            if (!_collectionFormImages.containsKey(_key_1)) {
                _collectionFormImages.put(_key_1, ArrayList())
            }
        }
        // Reset rewinds the statement so the same row can be stepped again below. Without it the
        // next step would run past the only row and every module would read as missing.
        statement.reset()
        // Both fetchers run before the row is read, so they get the seeded maps whose lists are
        // later attached to the result.
        dao.__fetchRelationshipreferenceFieldsAscomSytetroLiteDataReferenceFieldEntity(
            connection,
            _collectionReferenceFields,
        )
        dao.__fetchRelationshipformImagesAscomSytetroLiteDataFormImageEntity(
            connection,
            _collectionFormImages,
        )
        // Second pass over the same row. False here means the first pass found no row, so the
        // result is null.
        return if (statement.step()) {
            val _tmpId: Long = statement.getLong(columnIndexOfId)
            val _tmpTemplateKey: String? =
                if (statement.isNull(columnIndexOfTemplateKey)) null else statement.getText(columnIndexOfTemplateKey)
            val _tmpTitle: String = statement.getText(columnIndexOfTitle)
            val _tmpCategory: String = statement.getText(columnIndexOfCategory)
            val _tmpDescription: String = statement.getText(columnIndexOfDescription)
            val _tmpIconKey: String = statement.getText(columnIndexOfIconKey)
            // Stored integers become booleans by comparison with zero: 0 gives false, and 1 or any
            // other non-zero value gives true.
            val _tmpIsBuiltIn: Boolean = statement.getLong(columnIndexOfIsBuiltIn).toInt() != 0
            val _tmpIsPinned: Boolean = statement.getLong(columnIndexOfIsPinned).toInt() != 0
            val _tmpIncludeInAsk: Boolean = statement.getLong(columnIndexOfIncludeInAsk).toInt() != 0
            val _tmpCreatedAtEpochMs: Long = statement.getLong(columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long = statement.getLong(columnIndexOfUpdatedAtEpochMs)
            val _tmpModule: ReferenceModuleEntity = ReferenceModuleEntity(
                _tmpId, _tmpTemplateKey, _tmpTitle, _tmpCategory, _tmpDescription, _tmpIconKey,
                _tmpIsBuiltIn, _tmpIsPinned, _tmpIncludeInAsk, _tmpCreatedAtEpochMs,
                _tmpUpdatedAtEpochMs,
            )
            // The first pass put a list under this same id, so the lookup finds it. The error call
            // would throw IllegalStateException only if that key were absent.
            val _tmpReferenceFieldsCollection: ArrayList<ReferenceFieldEntity> =
                _collectionReferenceFields.get(statement.getLong(columnIndexOfId))
                    ?: error("Required value was null.")
            val _tmpFormImagesCollection: ArrayList<FormImageEntity> =
                _collectionFormImages.get(statement.getLong(columnIndexOfId))
                    ?: error("Required value was null.")
            ReferenceModuleWithFields(_tmpModule, _tmpReferenceFieldsCollection, _tmpFormImagesCollection)
        } else {
            null
        }
    } finally {
        // Runs after the result is built or after any exception, so the statement is closed on
        // every path out of the loader.
        statement.close()
    }
}

/**
 * Same two-pass shape as the module loader, applied to a note with its labels and note images.
 * Returns null when no note has the id.
 */
private fun getNoteById(
    dao: NoteDao_Impl,
    connection: SQLiteConnection,
    id: Long,
): NoteWithLabels? {
    val statement = connection.prepare("SELECT * FROM notes WHERE id = ? LIMIT 1")
    try {
        var argIndex = 1
        statement.bindLong(argIndex, id)
        val columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id")
        val columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title")
        val columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "body")
        val columnIndexOfRawBody = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "raw_body")
        val columnIndexOfCreatedAtEpochMs =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at_epoch_ms")
        val columnIndexOfUpdatedAtEpochMs =
            SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updated_at_epoch_ms")
        val _collectionLabels: LongSparseArray<ArrayList<LabelEntity>> = LongSparseArray()
        val _collectionNoteImages: LongSparseArray<ArrayList<NoteImageEntity>> = LongSparseArray()
        // Seeds one empty list per map under the note's id; for an id with no matching row both
        // maps stay empty.
        while (statement.step()) {
            val _key = statement.getLong(columnIndexOfId)
            if (!_collectionLabels.containsKey(_key)) {
                _collectionLabels.put(_key, ArrayList())
            }
            val _key_1 = statement.getLong(columnIndexOfId)
            if (!_collectionNoteImages.containsKey(_key_1)) {
                _collectionNoteImages.put(_key_1, ArrayList())
            }
        }
        // Rewinds to the single row so it can be read after the fetchers have run; the bound id is
        // kept.
        statement.reset()
        // Called with the seeded maps, so the lists later placed in NoteWithLabels are the ones
        // this fetcher receives.
        dao.__fetchRelationshiplabelsAscomSytetroLiteDataLabelEntity(connection, _collectionLabels)
        dao.__fetchRelationshipnoteImagesAscomSytetroLiteDataNoteImageEntity(
            connection,
            _collectionNoteImages,
        )
        return if (statement.step()) {
            val _tmpId: Long = statement.getLong(columnIndexOfId)
            val _tmpTitle: String = statement.getText(columnIndexOfTitle)
            val _tmpBody: String = statement.getText(columnIndexOfBody)
            // raw_body may be NULL and then becomes a null String, whereas title and body are read
            // as non-null text.
            val _tmpRawBody: String? =
                if (statement.isNull(columnIndexOfRawBody)) null else statement.getText(columnIndexOfRawBody)
            val _tmpCreatedAtEpochMs: Long = statement.getLong(columnIndexOfCreatedAtEpochMs)
            val _tmpUpdatedAtEpochMs: Long = statement.getLong(columnIndexOfUpdatedAtEpochMs)
            val _tmpNote: NoteEntity = NoteEntity(
                _tmpId, _tmpTitle, _tmpBody, _tmpRawBody, _tmpCreatedAtEpochMs, _tmpUpdatedAtEpochMs,
            )
            // The lists are looked up by the id the first pass used as key, so the same note maps
            // to the lists the fetchers were given.
            val _tmpLabelsCollection: ArrayList<LabelEntity> =
                _collectionLabels.get(statement.getLong(columnIndexOfId))
                    ?: error("Required value was null.")
            val _tmpNoteImagesCollection: ArrayList<NoteImageEntity> =
                _collectionNoteImages.get(statement.getLong(columnIndexOfId))
                    ?: error("Required value was null.")
            NoteWithLabels(_tmpNote, _tmpLabelsCollection, _tmpNoteImagesCollection)
        } else {
            null
        }
    } finally {
        statement.close()
    }
}
