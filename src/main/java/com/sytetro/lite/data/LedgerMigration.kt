/*
 * Holds the SQL for every schema step of the ledger database in one Migration subclass. Room calls
 * migrate with the open database, and the classId fixed at construction selects a single when
 * branch, whose statements run top to bottom. Most branches create tables and indexes with IF NOT
 * EXISTS or add columns with ALTER TABLE, and several then backfill existing rows with UPDATE or
 * INSERT … SELECT. Branches rely on tables made by earlier version steps, so they depend on Room
 * running them in version order, not classId order. Any classId without its own branch falls
 * through to the else branch.
 */
package com.sytetro.lite.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** One migration class for all schema steps; [classId] selects which step's statements run. */
class LedgerMigration(
    startVersion: Int,
    endVersion: Int,
    private val classId: Int,
) : Migration(startVersion, endVersion) {
    /**
     * Each execSQL call runs one statement, so multi-statement steps issue one call per statement.
     * If a statement throws, the exception leaves migrate and the rest of that branch does not
     * run.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        when (classId) {
            // Used by step 2→3. Creates labels and the note-label join table. The unique index on
            // normalized_name allows one label per normalized value, so inserting a second label
            // with the same normalized_name fails.
            0 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `labels` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `name` TEXT NOT NULL,
                        `normalized_name` TEXT NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // The index is created after its table because it names labels directly; IF NOT
                // EXISTS makes a rerun of this statement a no-op.
                database.execSQL(
                    """
                    CREATE UNIQUE INDEX IF NOT EXISTS `index_labels_normalized_name`
                    ON `labels` (`normalized_name`)
                    """.trimIndent(),
                )
                // The composite primary key stops the same note-label pair from being linked
                // twice. With foreign keys enforced, both foreign keys cascade, so deleting a note
                // or a label removes its link rows.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `note_label_cross_refs` (
                        `note_id` INTEGER NOT NULL,
                        `label_id` INTEGER NOT NULL,
                        PRIMARY KEY(`note_id`, `label_id`),
                        FOREIGN KEY(`note_id`) REFERENCES `notes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                        FOREIGN KEY(`label_id`) REFERENCES `labels`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                // One index per key column lets lookups by note or by label use an index rather
                // than scanning the join table.
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_note_label_cross_refs_note_id`
                    ON `note_label_cross_refs` (`note_id`)
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_note_label_cross_refs_label_id`
                    ON `note_label_cross_refs` (`label_id`)
                    """.trimIndent(),
                )
            }
            // Used by step 4→5. Image rows point at notes by note_id, and with foreign keys
            // enforced they are deleted along with their note; the note_id index serves per-note
            // lookups.
            13 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `note_images` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `note_id` INTEGER NOT NULL,
                        `image_path` TEXT NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`note_id`) REFERENCES `notes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_note_images_note_id`
                    ON `note_images` (`note_id`)
                    """.trimIndent(),
                )
            }
            // Used by step 5→6. template_key is nullable.
            14 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `reference_modules` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `template_key` TEXT,
                        `title` TEXT NOT NULL,
                        `category` TEXT NOT NULL,
                        `description` TEXT NOT NULL,
                        `icon_key` TEXT NOT NULL,
                        `is_built_in` INTEGER NOT NULL,
                        `is_pinned` INTEGER NOT NULL,
                        `include_in_ask` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // SQLite treats NULLs as distinct in a unique index, so any number of modules may
                // have no template_key while each non-null key can appear only once.
                database.execSQL(
                    """
                    CREATE UNIQUE INDEX IF NOT EXISTS `index_reference_modules_template_key`
                    ON `reference_modules` (`template_key`)
                    """.trimIndent(),
                )
                // Each field row belongs to one module through module_id, and with foreign keys
                // enforced it is deleted together with that module.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `reference_fields` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `module_id` INTEGER NOT NULL,
                        `section` TEXT NOT NULL,
                        `label` TEXT NOT NULL,
                        `value` TEXT NOT NULL,
                        `value_type` TEXT NOT NULL,
                        `sort_order` INTEGER NOT NULL,
                        `is_sensitive` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`module_id`) REFERENCES `reference_modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                // Indexing module_id keeps loading a module's fields and the cascade delete from
                // scanning the whole table.
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_reference_fields_module_id`
                    ON `reference_fields` (`module_id`)
                    """.trimIndent(),
                )
            }
            // Used by step 6→7. Creates ask_history without a scope column; branch 1 adds scope in
            // step 10→11, and branch 11 adds run_id and result_json in step 20→21.
            15 -> database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `ask_history` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    `query` TEXT NOT NULL,
                    `answer_text` TEXT NOT NULL,
                    `model_label` TEXT NOT NULL,
                    `source_count` INTEGER NOT NULL,
                    `created_at_epoch_ms` INTEGER NOT NULL
                )
                """.trimIndent(),
            )
            // Used by step 11→12. daily_step_totals is keyed by localDate, so it holds at most one
            // row per date, and writing a date that already has a row conflicts on the key.
            2 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `daily_step_totals` (
                        `localDate` TEXT NOT NULL,
                        `steps` INTEGER NOT NULL,
                        `source` TEXT NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        PRIMARY KEY(`localDate`)
                    )
                    """.trimIndent(),
                )
                // step_sensor_state is keyed by an integer id column and has no other unique
                // constraint.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `step_sensor_state` (
                        `id` INTEGER NOT NULL,
                        `last_sensor_value` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent(),
                )
            }
            // Used by step 12→13. Creates the calorie entries table; both timestamps are NOT NULL,
            // so every insert must supply them.
            3 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `calorie_entries` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `local_date` TEXT NOT NULL,
                        `meal_type` TEXT NOT NULL,
                        `description` TEXT NOT NULL,
                        `total_calories` INTEGER NOT NULL,
                        `source` TEXT NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // The local_date index lets filters on that column use the index.
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_calorie_entries_local_date` ON `calorie_entries` (`local_date`)",
                )
            }
            // Used by step 10→11. SQLite needs a non-null default to add a NOT NULL column to a
            // table that may already hold rows, so every existing ask_history row gets scope
            // 'NOTES'.
            1 -> database.execSQL(
                "ALTER TABLE `ask_history` ADD COLUMN `scope` TEXT NOT NULL DEFAULT 'NOTES'",
            )
            // Used by step 7→8. Creates the expense schema in dependency order: sets first, then
            // the categories and budget periods that reference sets, then the line items that
            // reference categories.
            16 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `expense_sets` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `name` TEXT NOT NULL,
                        `sort_order` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                // set_id is nullable with ON DELETE SET NULL, so deleting a set keeps its
                // categories but clears their set_id instead of deleting them.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `expense_categories` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `name` TEXT NOT NULL,
                        `normalized_name` TEXT NOT NULL,
                        `set_id` INTEGER,
                        `sort_order` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL
                    )
                    """.trimIndent(),
                )
                // At this step category names are unique across all sets. Branch 18 later drops
                // this index and makes names unique within each set instead.
                database.execSQL(
                    """
                    CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_categories_normalized_name`
                    ON `expense_categories` (`normalized_name`)
                    """.trimIndent(),
                )
                // Indexes set_id for listing a set's categories and for the SET NULL action when a
                // set is deleted.
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_expense_categories_set_id`
                    ON `expense_categories` (`set_id`)
                    """.trimIndent(),
                )
                // Budget periods belong to a set and, with foreign keys enforced, are deleted with
                // it.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `budget_periods` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `set_id` INTEGER NOT NULL,
                        `amount_cents` INTEGER NOT NULL,
                        `effective_from_epoch_ms` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_budget_periods_set_id`
                    ON `budget_periods` (`set_id`)
                    """.trimIndent(),
                )
                // The composite index on (set_id, effective_from_epoch_ms) lets queries filter by
                // set and then range or order by effective time without a scan.
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_budget_periods_set_id_effective_from_epoch_ms`
                    ON `budget_periods` (`set_id`, `effective_from_epoch_ms`)
                    """.trimIndent(),
                )
                // With foreign keys enforced, ON DELETE RESTRICT refuses to delete a category that
                // still has line items. occurred_at and recorded_at are stored as separate
                // timestamps beside created_at.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `expense_line_items` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `category_id` INTEGER NOT NULL,
                        `amount_cents` INTEGER NOT NULL,
                        `description` TEXT,
                        `occurred_at_epoch_ms` INTEGER NOT NULL,
                        `recorded_at_epoch_ms` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_expense_line_items_category_id`
                    ON `expense_line_items` (`category_id`)
                    """.trimIndent(),
                )
                // Indexing occurred_at_epoch_ms lets range queries over that timestamp use the
                // index.
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_expense_line_items_occurred_at_epoch_ms`
                    ON `expense_line_items` (`occurred_at_epoch_ms`)
                    """.trimIndent(),
                )
            }
            // Used by step 8→9. Existing categories get is_system 0 and is_enabled 1 from the
            // column defaults, before the UPDATE below flags the listed names.
            17 -> {
                database.execSQL(
                    "ALTER TABLE `expense_categories` ADD COLUMN `is_system` INTEGER NOT NULL DEFAULT 0",
                )
                database.execSQL(
                    "ALTER TABLE `expense_categories` ADD COLUMN `is_enabled` INTEGER NOT NULL DEFAULT 1",
                )
                // A category is flagged as system only when its normalized_name exactly equals one
                // of these lowercase strings; any other value keeps is_system 0.
                database.execSQL(
                    """
                    UPDATE `expense_categories`
                    SET `is_system` = 1
                    WHERE `normalized_name` IN (
                        'groceries',
                        'restaurants',
                        'coffee',
                        'rent/mortgage',
                        'utilities',
                        'internet',
                        'gas',
                        'parking',
                        'public transit',
                        'rideshare',
                        'clothing',
                        'personal care',
                        'medical',
                        'streaming',
                        'hobbies',
                        'events',
                        'vacation',
                        'gifts',
                        'household'
                    )
                    """.trimIndent(),
                )
            }
            // Used by step 9→10. The global unique index on normalized_name is dropped before the
            // per-set one is built. The order matters because the inserts below add a 'general'
            // category to many sets, and the old index would reject every one after the first.
            18 -> {
                database.execSQL("DROP INDEX IF EXISTS `index_expense_categories_normalized_name`")
                database.execSQL(
                    """
                    CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_categories_set_id_normalized_name`
                    ON `expense_categories` (`set_id`, `normalized_name`)
                    """.trimIndent(),
                )
                // Budget periods move from set level to category level. This table mirrors
                // budget_periods but is keyed by category_id and, with foreign keys enforced, is
                // deleted along with its category.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `category_budget_periods` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `category_id` INTEGER NOT NULL,
                        `amount_cents` INTEGER NOT NULL,
                        `effective_from_epoch_ms` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_category_budget_periods_category_id`
                    ON `category_budget_periods` (`category_id`)
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_category_budget_periods_category_id_effective_from_epoch_ms`
                    ON `category_budget_periods` (`category_id`, `effective_from_epoch_ms`)
                    """.trimIndent(),
                )
                // Adds a 'General' category to each set that has zero or two or more categories
                // and no 'general' yet; a set with exactly one category gets none. Its sort_order
                // goes after the set's highest: with sort_orders 0, 1 and 2 it becomes 3. With no
                // categories, MAX gives NULL, so COALESCE gives 0. created_at is the device clock
                // at migration time, written into the SQL text.
                database.execSQL(
                    """
                    INSERT INTO `expense_categories` (`name`, `normalized_name`, `set_id`, `sort_order`, `is_system`, `is_enabled`, `created_at_epoch_ms`)
                    SELECT 'General', 'general', s.`id`,
                        COALESCE((SELECT MAX(c.`sort_order`) + 1 FROM `expense_categories` c WHERE c.`set_id` = s.`id`), 0),
                        0, 1, ${System.currentTimeMillis()}
                    FROM `expense_sets` s
                    WHERE (SELECT COUNT(*) FROM `expense_categories` c WHERE c.`set_id` = s.`id`) != 1
                        AND NOT EXISTS (
                            SELECT 1 FROM `expense_categories` existing
                            WHERE existing.`set_id` = s.`id` AND existing.`normalized_name` = 'general'
                        )
                    """.trimIndent(),
                )
                // Copies each set budget period to the set's single non-general category when the
                // set has exactly one. Example: a set holding only 'rent' and a set budget period
                // of 50000 gives one category_budget_periods row on rent with that amount and the
                // same two timestamps.
                database.execSQL(
                    """
                    INSERT INTO `category_budget_periods` (`category_id`, `amount_cents`, `effective_from_epoch_ms`, `created_at_epoch_ms`)
                    SELECT c.`id`, b.`amount_cents`, b.`effective_from_epoch_ms`, b.`created_at_epoch_ms`
                    FROM `budget_periods` b
                    JOIN `expense_categories` c ON c.`set_id` = b.`set_id`
                    WHERE (
                        SELECT COUNT(*) FROM `expense_categories` only_c
                        WHERE only_c.`set_id` = b.`set_id` AND only_c.`normalized_name` != 'general'
                    ) = 1
                        AND c.`normalized_name` != 'general'
                    """.trimIndent(),
                )
                // Covers every other set. When the set has 0 or at least 2 non-general categories,
                // each budget period goes to its 'general' row, which the insert above guarantees
                // in those cases. Traced case by case, each budget period ends up copied to
                // exactly one category, and budget_periods itself is left unchanged.
                database.execSQL(
                    """
                    INSERT INTO `category_budget_periods` (`category_id`, `amount_cents`, `effective_from_epoch_ms`, `created_at_epoch_ms`)
                    SELECT c.`id`, b.`amount_cents`, b.`effective_from_epoch_ms`, b.`created_at_epoch_ms`
                    FROM `budget_periods` b
                    JOIN `expense_categories` c ON c.`set_id` = b.`set_id` AND c.`normalized_name` = 'general'
                    WHERE (
                        SELECT COUNT(*) FROM `expense_categories` only_c
                        WHERE only_c.`set_id` = b.`set_id` AND only_c.`normalized_name` != 'general'
                    ) != 1
                    """.trimIndent(),
                )
            }
            // Adds two NOT NULL text columns to secrets; existing rows get 'IN_APP' in both.
            19 -> {
                database.execSQL("ALTER TABLE secrets ADD COLUMN origin TEXT NOT NULL DEFAULT 'IN_APP'")
                database.execSQL("ALTER TABLE secrets ADD COLUMN last_written_by TEXT NOT NULL DEFAULT 'IN_APP'")
            }
            // Creates api_callers, keyed by a text id, with every permission flag and enabled
            // stored as NOT NULL integers.
            20 -> {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `api_callers` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `key_hash` TEXT NOT NULL, `key_prefix` TEXT NOT NULL, `api_read` INTEGER NOT NULL, `api_write` INTEGER NOT NULL, `secrets_fetch` INTEGER NOT NULL, `secrets_write` INTEGER NOT NULL, `pinned_ip` TEXT, `enabled` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `last_seen_at_epoch_ms` INTEGER, `last_seen_ip` TEXT, PRIMARY KEY(`id`))",
                )
                // Unique indexes stop two callers from sharing a name or a key_hash.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_api_callers_name` ON `api_callers` (`name`)")
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_api_callers_key_hash` ON `api_callers` (`key_hash`)",
                )
                // Adds a nullable caller_name to secret_fetch_audit, so existing audit rows hold
                // NULL.
                database.execSQL("ALTER TABLE secret_fetch_audit ADD COLUMN caller_name TEXT")
            }
            // Used by step 13→14. execSQL returns Unit, so .also just runs the remaining
            // statements after this first ALTER, and the branch acts like a plain block.
            4 -> database.execSQL(
                "ALTER TABLE `expense_sets` ADD COLUMN `stable_uuid` TEXT NOT NULL DEFAULT ''",
            ).also {
                database.execSQL(
                    "ALTER TABLE `expense_sets` ADD COLUMN `is_archived` INTEGER NOT NULL DEFAULT 0",
                )
                database.execSQL(
                    "ALTER TABLE `expense_categories` ADD COLUMN `stable_uuid` TEXT NOT NULL DEFAULT ''",
                )
                database.execSQL(
                    "ALTER TABLE `expense_categories` ADD COLUMN `is_archived` INTEGER NOT NULL DEFAULT 0",
                )
                // The stable_uuid columns are added with a shared default and filled before their
                // unique indexes are built, because many rows holding the same value would make
                // CREATE UNIQUE INDEX fail. randomblob(16) gives 16 random bytes, and hex plus
                // lower turns them into a 32-character lowercase hex string for each row.
                database.execSQL(
                    "UPDATE `expense_sets` SET `stable_uuid` = lower(hex(randomblob(16))) WHERE `stable_uuid` = ''",
                )
                database.execSQL(
                    "UPDATE `expense_categories` SET `stable_uuid` = lower(hex(randomblob(16))) WHERE `stable_uuid` = ''",
                )
                // Each unique index covers only its own table, so a set and a category may share a
                // stable_uuid value.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_sets_stable_uuid` ON `expense_sets` (`stable_uuid`)",
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_categories_stable_uuid` ON `expense_categories` (`stable_uuid`)",
                )
                // Revision tables record a set's or a category's attributes together with an
                // effective_from time. With foreign keys enforced, both are deleted with their
                // parent, and both are indexed by parent and by (parent, effective time).
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `expense_set_revisions` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `set_id` INTEGER NOT NULL,
                        `name` TEXT NOT NULL,
                        `sort_order` INTEGER NOT NULL,
                        `is_archived` INTEGER NOT NULL,
                        `effective_from_epoch_ms` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_set_revisions_set_id` ON `expense_set_revisions` (`set_id`)",
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_set_revisions_set_id_effective_from_epoch_ms` ON `expense_set_revisions` (`set_id`, `effective_from_epoch_ms`)",
                )
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `expense_category_revisions` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `category_id` INTEGER NOT NULL,
                        `name` TEXT NOT NULL,
                        `set_id` INTEGER,
                        `sort_order` INTEGER NOT NULL,
                        `is_enabled` INTEGER NOT NULL,
                        `is_archived` INTEGER NOT NULL,
                        `effective_from_epoch_ms` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_category_revisions_category_id` ON `expense_category_revisions` (`category_id`)",
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_category_revisions_category_id_effective_from_epoch_ms` ON `expense_category_revisions` (`category_id`, `effective_from_epoch_ms`)",
                )
                // Seeds one revision per existing set, with is_archived 0. Its effective time is
                // the earliest category budget period of any category in the set, or else the
                // set's creation time. A set created at 5000 whose categories have periods at 3000
                // and 7000 gets 3000. This reads category_budget_periods, which branch 18 created
                // in the earlier step 9→10.
                database.execSQL(
                    """
                    INSERT INTO `expense_set_revisions` (
                        `set_id`, `name`, `sort_order`, `is_archived`, `effective_from_epoch_ms`, `created_at_epoch_ms`
                    )
                    SELECT s.`id`, s.`name`, s.`sort_order`, 0,
                        COALESCE(
                            (SELECT MIN(p.`effective_from_epoch_ms`)
                             FROM `category_budget_periods` p
                             JOIN `expense_categories` c ON c.`id` = p.`category_id`
                             WHERE c.`set_id` = s.`id`),
                            s.`created_at_epoch_ms`
                        ),
                        s.`created_at_epoch_ms`
                    FROM `expense_sets` s
                    """.trimIndent(),
                )
                // Seeds one revision per category in the same way, using only that category's own
                // budget periods; set_id, sort_order and is_enabled are copied as they stand.
                database.execSQL(
                    """
                    INSERT INTO `expense_category_revisions` (
                        `category_id`, `name`, `set_id`, `sort_order`, `is_enabled`, `is_archived`,
                        `effective_from_epoch_ms`, `created_at_epoch_ms`
                    )
                    SELECT c.`id`, c.`name`, c.`set_id`, c.`sort_order`, c.`is_enabled`, 0,
                        COALESCE(
                            (SELECT MIN(p.`effective_from_epoch_ms`)
                             FROM `category_budget_periods` p
                             WHERE p.`category_id` = c.`id`),
                            c.`created_at_epoch_ms`
                        ),
                        c.`created_at_epoch_ms`
                    FROM `expense_categories` c
                    """.trimIndent(),
                )
            }
            // Used by step 14→15. auto_fill_enabled is added to both the category table and its
            // revision table so their columns stay matched; existing values are 0.
            5 -> {
                database.execSQL(
                    "ALTER TABLE `expense_categories` ADD COLUMN `auto_fill_enabled` INTEGER NOT NULL DEFAULT 0",
                )
                database.execSQL(
                    "ALTER TABLE `expense_category_revisions` ADD COLUMN `auto_fill_enabled` INTEGER NOT NULL DEFAULT 0",
                )
                // Existing line items are tagged source 'MANUAL' through the column default.
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `source` TEXT NOT NULL DEFAULT 'MANUAL'",
                )
            }
            // Used by step 15→16. The text primary key on idempotency_key stores one expense_id
            // per key, so inserting a repeated key conflicts.
            6 -> database.execSQL(
                "CREATE TABLE IF NOT EXISTS `api_idempotency_keys` (`idempotency_key` TEXT NOT NULL, `expense_id` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`idempotency_key`))",
            )
            // Used by step 16→17; existing line items get NULL notes.
            7 -> database.execSQL(
                "ALTER TABLE `expense_line_items` ADD COLUMN `notes` TEXT",
            )
            // Used by step 17→18. Existing line items become non-drafts (0) with a NULL
            // recurrence_id.
            8 -> {
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `is_draft` INTEGER NOT NULL DEFAULT 0",
                )
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `recurrence_id` INTEGER",
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_line_items_is_draft` ON `expense_line_items` (`is_draft`)",
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_expense_line_items_recurrence_id` ON `expense_line_items` (`recurrence_id`)",
                )
                // recurrence_templates declares no foreign key, only an index on category_id, so
                // SQLite does not check that its category_id exists. Rows inserted without the
                // defaulted columns take the DEFAULT values shown.
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `recurrence_templates` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `description` TEXT NOT NULL,
                        `amount_cents` INTEGER,
                        `category_id` INTEGER NOT NULL,
                        `frequency` TEXT NOT NULL,
                        `anchor_date` TEXT NOT NULL,
                        `notes` TEXT,
                        `tolerance_cents` INTEGER NOT NULL DEFAULT 200,
                        `lead_days` INTEGER NOT NULL DEFAULT 3,
                        `auto_post` INTEGER NOT NULL DEFAULT 0,
                        `is_active` INTEGER NOT NULL DEFAULT 1,
                        `last_generated_anchor` TEXT,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_recurrence_templates_category_id` ON `recurrence_templates` (`category_id`)",
                )
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_recurrence_templates_is_active` ON `recurrence_templates` (`is_active`)",
                )
            }
            // Used by step 18→19. form_images references reference_modules through form_id and
            // reference_fields through the nullable field_id. With foreign keys enforced, deleting
            // either parent deletes the image rows, and a NULL field_id is not checked.
            9 -> {
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `form_images` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `form_id` INTEGER NOT NULL,
                        `field_id` INTEGER,
                        `image_path` TEXT NOT NULL,
                        `caption` TEXT,
                        `sort_order` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        FOREIGN KEY(`form_id`) REFERENCES `reference_modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                        FOREIGN KEY(`field_id`) REFERENCES `reference_fields`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_form_images_form_id`
                    ON `form_images` (`form_id`)
                    """.trimIndent(),
                )
                database.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_form_images_field_id`
                    ON `form_images` (`field_id`)
                    """.trimIndent(),
                )
            }
            // Used by step 19→20; existing checkpoints get a NULL dirty_marked_at_epoch_ms.
            10 -> {
                database.execSQL(
                    "ALTER TABLE `aggregation_checkpoints` ADD COLUMN `dirty_marked_at_epoch_ms` INTEGER",
                )
            }
            // Used by step 20→21. Unlike branch 4, the UPDATE below has no WHERE clause and writes
            // a fresh random stable_uuid to every row, which all hold the default just added. Only
            // then is the unique index built.
            11 -> {
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `stable_uuid` TEXT NOT NULL DEFAULT ''",
                )
                database.execSQL(
                    "UPDATE `expense_line_items` SET `stable_uuid` = lower(hex(randomblob(16)))",
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX `index_expense_line_items_stable_uuid` ON `expense_line_items` (`stable_uuid`)",
                )
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `occurred_local_date` TEXT",
                )
                // Derives the local date from the millisecond timestamp. Integer division by 1000
                // gives Unix seconds, and 'localtime' applies the device's time zone at migration
                // time. For example, 86400000 ms becomes 86400 s, which is 1970-01-02 in UTC but
                // 1970-01-01 in a zone behind UTC.
                database.execSQL(
                    "UPDATE `expense_line_items` SET `occurred_local_date` = strftime('%Y-%m-%d', occurred_at_epoch_ms / 1000, 'unixepoch', 'localtime')",
                )
                database.execSQL(
                    "CREATE INDEX `index_expense_line_items_occurred_local_date` ON `expense_line_items` (`occurred_local_date`)",
                )
                database.execSQL(
                    "ALTER TABLE `expense_line_items` ADD COLUMN `recurrence_anchor_date` TEXT",
                )
                // No two line items may share both a non-null recurrence_id and a non-null anchor
                // date. Existing rows have NULL anchor dates, and SQLite treats NULLs as distinct
                // in unique indexes, so those rows do not conflict.
                database.execSQL(
                    "CREATE UNIQUE INDEX `index_expense_line_items_recurrence_id_recurrence_anchor_date` ON `expense_line_items` (`recurrence_id`, `recurrence_anchor_date`)",
                )
                // recurrence_templates gets its own random stable_uuid for each row before its
                // unique index is built, the same way as line items.
                database.execSQL(
                    "ALTER TABLE `recurrence_templates` ADD COLUMN `stable_uuid` TEXT NOT NULL DEFAULT ''",
                )
                database.execSQL(
                    "UPDATE `recurrence_templates` SET `stable_uuid` = lower(hex(randomblob(16)))",
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX `index_recurrence_templates_stable_uuid` ON `recurrence_templates` (`stable_uuid`)",
                )
                // run_id and result_json are added as nullable columns, so existing history rows
                // hold NULL in both.
                database.execSQL(
                    "ALTER TABLE `ask_history` ADD COLUMN `run_id` TEXT",
                )
                database.execSQL(
                    "ALTER TABLE `ask_history` ADD COLUMN `result_json` TEXT",
                )
                // The unique index on run_id allows any number of NULLs but rejects a repeated
                // non-null run_id.
                database.execSQL(
                    "CREATE UNIQUE INDEX `index_ask_history_run_id` ON `ask_history` (`run_id`)",
                )
            }
            // Used by step 3→4; existing notes get a NULL raw_body.
            12 -> {
                database.execSQL(
                    "ALTER TABLE `notes` ADD COLUMN `raw_body` TEXT",
                )
            }
            else -> {
                // Every classId without a branch above lands here. It adds revoked, which is 0 for
                // existing callers, plus the nullable allowed_secret_names and expires_at_epoch_ms
                // to api_callers.
                database.execSQL(
                    "ALTER TABLE api_callers ADD COLUMN revoked INTEGER NOT NULL DEFAULT 0",
                )
                database.execSQL(
                    "ALTER TABLE api_callers ADD COLUMN allowed_secret_names TEXT",
                )
                database.execSQL(
                    "ALTER TABLE api_callers ADD COLUMN expires_at_epoch_ms INTEGER",
                )
            }
        }
    }
}
