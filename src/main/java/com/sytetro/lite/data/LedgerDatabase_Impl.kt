/*
 * Backs LedgerDatabase with the concrete Room wiring: twenty-one lazily built DAOs and an open
 * delegate holding the full create, drop and validation schema for twenty-three tables. It also
 * supplies the invalidation-tracker and clear lists. A new database gets createAllTables and
 * onCreate. An existing database below the target version runs migrations between onPreMigrate and
 * onPostMigrate, and onValidateSchema then checks each live table against its expected TableInfo.
 * Every open passes through onOpen, which enables foreign keys and starts change tracking.
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * name the same tables, and a table added to one belongs in all of them.
 */
package com.sytetro.lite.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Written by hand in the shape Room 2.7 generates, since the build runs no annotation processor.
 * Room.databaseBuilder finds this class by the name LedgerDatabase_Impl. The create statements
 * and the expected tables below are the schema MIGRATION_2_3 .. MIGRATION_20_21 leave behind, so
 * a fresh install and an upgraded database pass the same validation.
 */
class LedgerDatabase_Impl : LedgerDatabase() {
  /**
   * Each DAO field below wraps its implementation in Kotlin's lazy, whose default mode is
   * synchronized. The first accessor call builds the instance with this database, and every later
   * call, from any thread, gets that same instance. Nothing is built until a caller asks, so
   * opening the database creates no DAO. The twenty-one fields differ only in type and
   * constructor, and the accessors near the end of the class read them.
   */
  private val _noteDao: Lazy<NoteDao> = lazy {
    NoteDao_Impl(this)
  }

  /**
   * FormImageDao_Impl reads and writes form_images, whose rows the foreign keys in createAllTables
   * remove when their module or field is deleted.
   */
  private val _formImageDao: Lazy<FormImageDao> = lazy {
    FormImageDao_Impl(this)
  }

  /**
   * LabelDao_Impl works on labels and reads note_label_cross_refs. The unique index on
   * labels.normalized_name below is what lets getByNormalizedName return at most one row.
   */
  private val _labelDao: Lazy<LabelDao> = lazy {
    LabelDao_Impl(this)
  }

  private val _calorieEntryDao: Lazy<CalorieEntryDao> = lazy {
    CalorieEntryDao_Impl(this)
  }

  private val _noteImageDao: Lazy<NoteImageDao> = lazy {
    NoteImageDao_Impl(this)
  }

  private val _referenceModuleDao: Lazy<ReferenceModuleDao> = lazy {
    ReferenceModuleDao_Impl(this)
  }

  private val _referenceFieldDao: Lazy<ReferenceFieldDao> = lazy {
    ReferenceFieldDao_Impl(this)
  }

  private val _stepsDao: Lazy<StepsDao> = lazy {
    StepsDao_Impl(this)
  }

  private val _askHistoryDao: Lazy<AskHistoryDao> = lazy {
    AskHistoryDao_Impl(this)
  }

  /**
   * ExpenseSetDao_Impl runs the ExpenseSetDao queries. Their is_archived filter relies on the NOT
   * NULL column with default 0 declared for expense_sets.
   */
  private val _expenseSetDao: Lazy<ExpenseSetDao> = lazy {
    ExpenseSetDao_Impl(this)
  }

  /**
   * ExpenseSetRevisionDao_Impl receives this database and runs every one of its statements through
   * performSuspending on it.
   */
  private val _expenseSetRevisionDao: Lazy<ExpenseSetRevisionDao> = lazy {
    ExpenseSetRevisionDao_Impl(this)
  }

  private val _expenseCategoryDao: Lazy<ExpenseCategoryDao> = lazy {
    ExpenseCategoryDao_Impl(this)
  }

  private val _expenseCategoryRevisionDao: Lazy<ExpenseCategoryRevisionDao> = lazy {
    ExpenseCategoryRevisionDao_Impl(this)
  }

  private val _budgetPeriodDao: Lazy<BudgetPeriodDao> = lazy {
    BudgetPeriodDao_Impl(this)
  }

  private val _categoryBudgetPeriodDao: Lazy<CategoryBudgetPeriodDao> = lazy {
    CategoryBudgetPeriodDao_Impl(this)
  }

  /**
   * ExpenseLineItemDao_Impl writes expense_line_items, the one table whose category foreign key is
   * RESTRICT, so its rows can block category deletes.
   */
  private val _expenseLineItemDao: Lazy<ExpenseLineItemDao> = lazy {
    ExpenseLineItemDao_Impl(this)
  }

  private val _recurrenceDao: Lazy<RecurrenceDao> = lazy {
    RecurrenceDao_Impl(this)
  }

  private val _apiIdempotencyDao: Lazy<ApiIdempotencyDao> = lazy {
    ApiIdempotencyDao_Impl(this)
  }

  private val _aggregationCheckpointDao: Lazy<AggregationCheckpointDao> = lazy {
    AggregationCheckpointDao_Impl(this)
  }

  private val _rollupDao: Lazy<RollupDao> = lazy {
    RollupDao_Impl(this)
  }

  private val _semanticEntryDao: Lazy<SemanticEntryDao> = lazy {
    SemanticEntryDao_Impl(this)
  }

  /**
   * Room calls this once while building the database and drives every open through the returned
   * delegate. The first constructor argument, 21, is the version a file must reach. An older file
   * is brought up by the migrations set on the builder before validation. The second string is the
   * legacy identity hash, which Room also accepts when it checks room_master_table.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the one createAllTables writes into room_master_table; changing
    // any table definition means changing both together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(21, "97ec210bff566d8f983a10ccfd86538c", "7b69e0a0f3965ddaefa82696807e28f8") {
      // Runs when Room creates a new database file, so the whole final schema is laid down at once
      // instead of replaying migrations. IF NOT EXISTS keeps a statement from failing where its
      // table is already present. Each statement must agree with its onValidateSchema block,
      // because upgraded files are checked against those same definitions.
      public override fun createAllTables(connection: SQLiteConnection) {
        // notes is the parent of note_label_cross_refs and note_images, and both children cascade
        // on delete. With foreign keys on, deleting note 12 also deletes its label links and its
        // image rows in the same statement. raw_body is the only nullable column here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `raw_body` TEXT, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL)")
        // form_images depends on two parents. form_id must point at a reference_modules row, and
        // field_id, which may be null, at a reference_fields row. Deleting a module removes all of
        // its images. Deleting a field removes only the images tied to that field, while images
        // with a null field_id stay with the module. form_images is created before its parent
        // tables; SQLite checks these references only when rows are written, not at CREATE TABLE.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `form_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `form_id` INTEGER NOT NULL, `field_id` INTEGER, `image_path` TEXT NOT NULL, `caption` TEXT, `sort_order` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`form_id`) REFERENCES `reference_modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`field_id`) REFERENCES `reference_fields`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // Both form_images indexes serve the form_id and field_id lookups in FormImageDao. They
        // also speed the child scans SQLite makes when a parent row is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_form_images_form_id` ON `form_images` (`form_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_form_images_field_id` ON `form_images` (`field_id`)")
        // Labels keep the name as typed plus a separate normalized_name. The unique index on
        // normalized_name allows each normalized value once, so inserting a second label that
        // normalizes to the same text fails with a constraint error instead of creating a
        // duplicate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `normalized_name` TEXT NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL)")
        // IF NOT EXISTS checks only the index name, so an index already holding this name is left
        // as it is here; validation is what compares its columns and unique flag.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_labels_normalized_name` ON `labels` (`normalized_name`)")
        // note_label_cross_refs links notes and labels many-to-many. Its composite primary key
        // (note_id, label_id) admits each pair once: linking note 5 to label 2 twice fails on the
        // second insert unless the writer chooses another conflict strategy. Deleting a note or a
        // label cascades to its links.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `note_label_cross_refs` (`note_id` INTEGER NOT NULL, `label_id` INTEGER NOT NULL, PRIMARY KEY(`note_id`, `label_id`), FOREIGN KEY(`note_id`) REFERENCES `notes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`label_id`) REFERENCES `labels`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_note_label_cross_refs_note_id` ON `note_label_cross_refs` (`note_id`)")
        // The label_id index serves LabelDao.noteIdsWithAnyLabels, which filters on label_id, and
        // the cascade scan when a label is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_note_label_cross_refs_label_id` ON `note_label_cross_refs` (`label_id`)")
        // calorie_entries stores the day as local_date TEXT with an index. Every comparison on it
        // is a text comparison, so equality and ordering by day hold only while all rows use one
        // date format. meal_type and source are TEXT as well.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `calorie_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_date` TEXT NOT NULL, `meal_type` TEXT NOT NULL, `description` TEXT NOT NULL, `total_calories` INTEGER NOT NULL, `source` TEXT NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calorie_entries_local_date` ON `calorie_entries` (`local_date`)")
        // note_images rows belong to one note and disappear with it through the cascade.
        // image_path is stored as text, and deleting the row does nothing to whatever that path
        // names.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `note_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_id` INTEGER NOT NULL, `image_path` TEXT NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`note_id`) REFERENCES `notes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_note_images_note_id` ON `note_images` (`note_id`)")
        // reference_modules has a nullable template_key under a unique index. SQLite treats NULLs
        // as distinct in unique indexes, so any number of modules may lack a key, while each
        // non-null key may appear only once. Example: modules with template_key null, null and k1
        // all coexist, and a fourth with k1 fails. Deleting a module cascades to its
        // reference_fields and form_images.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reference_modules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `template_key` TEXT, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `description` TEXT NOT NULL, `icon_key` TEXT NOT NULL, `is_built_in` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `include_in_ask` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_reference_modules_template_key` ON `reference_modules` (`template_key`)")
        // reference_fields rows cascade with their module through module_id. Each such cascade
        // continues to the form_images rows whose field_id points at the deleted field.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reference_fields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module_id` INTEGER NOT NULL, `section` TEXT NOT NULL, `label` TEXT NOT NULL, `value` TEXT NOT NULL, `value_type` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `is_sensitive` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`module_id`) REFERENCES `reference_modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // The module_id index serves per-module field lookups and the cascade scan when a module
        // is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reference_fields_module_id` ON `reference_fields` (`module_id`)")
        // daily_step_totals is keyed by the day text itself, so there is one row per localDate
        // value. The column is spelled localDate both here and in the validation block; renaming
        // it in only one place would fail validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_step_totals` (`localDate` TEXT NOT NULL, `steps` INTEGER NOT NULL, `source` TEXT NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`localDate`))")
        // step_sensor_state uses an INTEGER id as primary key without AUTOINCREMENT and keeps a
        // last_sensor_value and its update time for each id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `step_sensor_state` (`id` INTEGER NOT NULL, `last_sensor_value` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // ask_history gives scope the default 'NOTES' when an insert omits it. run_id is nullable
        // and uniquely indexed, so rows without a run id never conflict, while a second row with a
        // run id already present fails. Example: two entries with null run_id both insert, but two
        // with run id r1 do not.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ask_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT NOT NULL, `answer_text` TEXT NOT NULL, `model_label` TEXT NOT NULL, `source_count` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `scope` TEXT NOT NULL DEFAULT 'NOTES', `run_id` TEXT, `result_json` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ask_history_run_id` ON `ask_history` (`run_id`)")
        // In expense_sets, is_archived (default 0) is the flag ExpenseSetDao filters on. Only rows
        // with 0 appear in all, allWithCategories and count, while the IncludingArchived queries
        // return every row. The unique index on stable_uuid lets each value belong to only one
        // set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_sets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `stable_uuid` TEXT NOT NULL DEFAULT '', `is_archived` INTEGER NOT NULL DEFAULT 0)")
        // Uniqueness on stable_uuid spans all sets, archived or not, so an archived set keeps its
        // value reserved.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_sets_stable_uuid` ON `expense_sets` (`stable_uuid`)")
        // Revisions are deleted along with their set. The (set_id, effective_from_epoch_ms) index
        // lines up with ExpenseSetRevisionDao.forSet, which filters on set_id and orders by
        // effective_from_epoch_ms.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_set_revisions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `set_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, `effective_from_epoch_ms` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_set_revisions_set_id` ON `expense_set_revisions` (`set_id`)")
        // The single set_id index and this composite one both lead with set_id. Validation expects
        // both by name, so changing one side alone fails the open.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_set_revisions_set_id_effective_from_epoch_ms` ON `expense_set_revisions` (`set_id`, `effective_from_epoch_ms`)")
        // expense_categories points at its set with ON DELETE SET NULL, so deleting set 3 keeps
        // its categories but sets their set_id to null. The unique (set_id, normalized_name) index
        // keeps names unique within a set only while set_id is non-null, because SQLite treats
        // NULLs as distinct. Two categories with a null set_id may therefore share a normalized
        // name, and a new category without a set and with that same name is accepted too.
        // is_enabled defaults to 1; is_system, is_archived and auto_fill_enabled default to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `normalized_name` TEXT NOT NULL, `set_id` INTEGER, `sort_order` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `is_system` INTEGER NOT NULL DEFAULT 0, `is_enabled` INTEGER NOT NULL DEFAULT 1, `stable_uuid` TEXT NOT NULL DEFAULT '', `is_archived` INTEGER NOT NULL DEFAULT 0, `auto_fill_enabled` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_categories_set_id` ON `expense_categories` (`set_id`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_categories_set_id_normalized_name` ON `expense_categories` (`set_id`, `normalized_name`)")
        // stable_uuid is unique across all categories regardless of set, whereas normalized_name
        // is unique only within a set.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_categories_stable_uuid` ON `expense_categories` (`stable_uuid`)")
        // expense_category_revisions rows cascade with their category. Their set_id column is
        // plain data with no foreign key, so a revision keeps the set id it recorded even after
        // that set is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_category_revisions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `set_id` INTEGER, `sort_order` INTEGER NOT NULL, `is_enabled` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, `effective_from_epoch_ms` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `auto_fill_enabled` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_category_revisions_category_id` ON `expense_category_revisions` (`category_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_category_revisions_category_id_effective_from_epoch_ms` ON `expense_category_revisions` (`category_id`, `effective_from_epoch_ms`)")
        // category_budget_periods rows cascade with their category. The (category_id,
        // effective_from_epoch_ms) index suits reading one category's amounts by effective time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category_budget_periods` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `effective_from_epoch_ms` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_budget_periods_category_id` ON `category_budget_periods` (`category_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_budget_periods_category_id_effective_from_epoch_ms` ON `category_budget_periods` (`category_id`, `effective_from_epoch_ms`)")
        // expense_line_items refers to its category with ON DELETE RESTRICT. While foreign keys
        // are on, deleting a category that any line item still uses fails, and that delete is
        // undone along with its cascades to the category's revisions and budget periods. Example:
        // category 9 with two line items cannot be deleted until both items are moved or removed.
        // Deleting a set never reaches line items, because categories only lose their set_id.
        // source defaults to 'MANUAL', the stored name of ExpenseLineItemSource.MANUAL.
        // recurrence_id has no foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expense_line_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `description` TEXT, `occurred_at_epoch_ms` INTEGER NOT NULL, `recorded_at_epoch_ms` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, `source` TEXT NOT NULL DEFAULT 'MANUAL', `notes` TEXT, `is_draft` INTEGER NOT NULL DEFAULT 0, `recurrence_id` INTEGER, `stable_uuid` TEXT NOT NULL DEFAULT '', `occurred_local_date` TEXT, `recurrence_anchor_date` TEXT, FOREIGN KEY(`category_id`) REFERENCES `expense_categories`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_line_items_category_id` ON `expense_line_items` (`category_id`)")
        // occurred_at_epoch_ms is indexed for scans by time; is_draft and recurrence_id get their
        // own single-column indexes next.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_line_items_occurred_at_epoch_ms` ON `expense_line_items` (`occurred_at_epoch_ms`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_line_items_is_draft` ON `expense_line_items` (`is_draft`)")
        // recurrence_id has a plain index besides the composite unique one below, and validation
        // expects both.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_line_items_recurrence_id` ON `expense_line_items` (`recurrence_id`)")
        // Each stable_uuid value may appear on only one line item; inserting a second row that
        // reuses one fails with a constraint error.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_line_items_stable_uuid` ON `expense_line_items` (`stable_uuid`)")
        // occurred_local_date is a nullable TEXT column with its own index alongside the epoch
        // index, so date filters can use either column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_expense_line_items_occurred_local_date` ON `expense_line_items` (`occurred_local_date`)")
        // The unique (recurrence_id, recurrence_anchor_date) pair stops a recurrence from
        // producing two line items for one anchor: a second row with recurrence_id 4 and the same
        // anchor text fails. Rows where either column is null are exempt, since SQLite treats
        // NULLs as distinct, so manual items never clash here.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_expense_line_items_recurrence_id_recurrence_anchor_date` ON `expense_line_items` (`recurrence_id`, `recurrence_anchor_date`)")
        // In recurrence_templates, inserts that leave columns out get tolerance_cents 200,
        // lead_days 3, auto_post 0 and is_active 1. amount_cents is nullable. category_id is
        // indexed but has no foreign key, so deleting a category leaves its templates in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recurrence_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT NOT NULL, `amount_cents` INTEGER, `category_id` INTEGER NOT NULL, `frequency` TEXT NOT NULL, `anchor_date` TEXT NOT NULL, `notes` TEXT, `tolerance_cents` INTEGER NOT NULL DEFAULT 200, `lead_days` INTEGER NOT NULL DEFAULT 3, `auto_post` INTEGER NOT NULL DEFAULT 0, `is_active` INTEGER NOT NULL DEFAULT 1, `last_generated_anchor` TEXT, `created_at_epoch_ms` INTEGER NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, `stable_uuid` TEXT NOT NULL DEFAULT '')")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recurrence_templates_category_id` ON `recurrence_templates` (`category_id`)")
        // The is_active index backs filtering on that flag; the unique stable_uuid index that
        // follows allows each value on only one template.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recurrence_templates_is_active` ON `recurrence_templates` (`is_active`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recurrence_templates_stable_uuid` ON `recurrence_templates` (`stable_uuid`)")
        // api_idempotency_keys maps each idempotency key text, its primary key, to one expense_id.
        // A second insert of the same key fails unless the writer picks another conflict strategy.
        // expense_id has no foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `api_idempotency_keys` (`idempotency_key` TEXT NOT NULL, `expense_id` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`idempotency_key`))")
        // aggregation_checkpoints holds one row per granularity text. Every other column is
        // nullable, so a row can record a dirty range, a run's start and finish times and the last
        // error independently of each other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `aggregation_checkpoints` (`granularity` TEXT NOT NULL, `last_completed_end_epoch_ms` INTEGER, `dirty_from_epoch_ms` INTEGER, `last_run_started_epoch_ms` INTEGER, `last_run_finished_epoch_ms` INTEGER, `last_error` TEXT, `dirty_marked_at_epoch_ms` INTEGER, PRIMARY KEY(`granularity`))")
        // budget_periods holds amounts per set and cascades with the set; its two indexes mirror
        // category_budget_periods but are keyed on set_id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `budget_periods` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `set_id` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `effective_from_epoch_ms` INTEGER NOT NULL, `created_at_epoch_ms` INTEGER NOT NULL, FOREIGN KEY(`set_id`) REFERENCES `expense_sets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_budget_periods_set_id` ON `budget_periods` (`set_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_budget_periods_set_id_effective_from_epoch_ms` ON `budget_periods` (`set_id`, `effective_from_epoch_ms`)")
        // rollups is keyed by a TEXT id rather than an integer. Highlights, themes and note ids
        // are stored as JSON text, so SQLite cannot index or join on their contents.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rollups` (`id` TEXT NOT NULL, `granularity` TEXT NOT NULL, `period_start_epoch_ms` INTEGER NOT NULL, `period_end_epoch_ms` INTEGER NOT NULL, `generated_at_epoch_ms` INTEGER NOT NULL, `model_label` TEXT NOT NULL, `source_count` INTEGER NOT NULL, `title` TEXT NOT NULL, `overview` TEXT NOT NULL, `highlights_json` TEXT NOT NULL, `themes_json` TEXT NOT NULL, `note_ids_json` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // semantic_entries is keyed by entryId text and stores its embedding as JSON text. note_id
        // and rollup_id are plain nullable columns with no foreign key, so deleting a note or
        // rollup leaves in place the entries that name it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `semantic_entries` (`entryId` TEXT NOT NULL, `kind` TEXT NOT NULL, `source_id` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `note_id` INTEGER, `rollup_id` TEXT, `granularity` TEXT, `embedding_json` TEXT NOT NULL, `updated_at_epoch_ms` INTEGER NOT NULL, PRIMARY KEY(`entryId`))")
        // Room reads identity_hash from this table on each open and compares it with the
        // delegate's hashes; a hash matching neither stops the open. INSERT OR REPLACE keeps a
        // single row under its fixed id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97ec210bff566d8f983a10ccfd86538c')")
      }

      // Room calls this when it rebuilds the database instead of migrating it, then runs
      // createAllTables again. room_master_table is not dropped here; createAllTables rewrites its
      // row with INSERT OR REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // Each statement drops one of the same 23 tables createAllTables builds; IF EXISTS lets
        // the sweep continue where a table is already gone.
        connection.execSQL("DROP TABLE IF EXISTS `notes`")
        connection.execSQL("DROP TABLE IF EXISTS `form_images`")
        connection.execSQL("DROP TABLE IF EXISTS `labels`")
        connection.execSQL("DROP TABLE IF EXISTS `note_label_cross_refs`")
        connection.execSQL("DROP TABLE IF EXISTS `calorie_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `note_images`")
        connection.execSQL("DROP TABLE IF EXISTS `reference_modules`")
        connection.execSQL("DROP TABLE IF EXISTS `reference_fields`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_step_totals`")
        connection.execSQL("DROP TABLE IF EXISTS `step_sensor_state`")
        connection.execSQL("DROP TABLE IF EXISTS `ask_history`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_sets`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_set_revisions`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_categories`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_category_revisions`")
        connection.execSQL("DROP TABLE IF EXISTS `category_budget_periods`")
        connection.execSQL("DROP TABLE IF EXISTS `expense_line_items`")
        connection.execSQL("DROP TABLE IF EXISTS `recurrence_templates`")
        connection.execSQL("DROP TABLE IF EXISTS `api_idempotency_keys`")
        connection.execSQL("DROP TABLE IF EXISTS `aggregation_checkpoints`")
        connection.execSQL("DROP TABLE IF EXISTS `budget_periods`")
        connection.execSQL("DROP TABLE IF EXISTS `rollups`")
        connection.execSQL("DROP TABLE IF EXISTS `semantic_entries`")
      }

      // Nothing runs after createAllTables on a new file, so a fresh database holds no rows beyond
      // the room_master_table entry.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, whether the file is new or existing, after Room has checked the
      // identity hash.
      public override fun onOpen(connection: SQLiteConnection) {
        // The foreign keys (CASCADE, SET NULL, RESTRICT) are enforced only with this pragma on.
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // dropFtsSyncTriggers removes any content-sync triggers Room keeps for FTS tables before
      // migrations run; the empty shadow-table map in createInvalidationTracker shows this schema
      // declares none.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work happens after migrations; Room stores the new identity hash itself once
      // validation passes.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each table is read from the live database and compared with the definitions below
      // (columns, foreign keys, indices). Defaults are those the migrations give.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each TableInfo.Column takes the column name, declared type, not-null flag, primary-key
        // position and default SQL. Position 0 means the column is outside the key and 1 marks the
        // first key column, so notes has id at 1 and everything else at 0. No foreign keys or
        // indexes are expected for notes, so both sets stay empty.
        val _columnsNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // TableInfo does not record AUTOINCREMENT, so the id column is matched only on name, type,
        // not-null, key position and default.
        _columnsNotes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // raw_body is the one nullable notes column, hence false for not-null.
        _columnsNotes.put("raw_body", TableInfo.Column("raw_body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotes: TableInfo = TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes)
        val _existingNotes: TableInfo = read(connection, "notes")
        // Any difference in columns, foreign keys or indexes makes equals false, and the method
        // returns at once. Only the first mismatched table is reported, and later tables are not
        // checked in that pass. Example: if an upgraded file lacked index_form_images_field_id,
        // notes would pass, form_images would fail, and labels onward would never be read.
        if (!_infoNotes.equals(_existingNotes)) {
          // ValidationResult(false, message) makes Room refuse the open and raise an error
          // carrying this text. The text gives the table, its entity class, then the Expected and
          // Found dumps, with trimMargin stripping the | margins.
          return RoomOpenDelegate.ValidationResult(false, """
              |notes(com.sytetro.lite.data.NoteEntity).
              | Expected:
              |""".trimMargin() + _infoNotes + """
              |
              | Found:
              |""".trimMargin() + _existingNotes)
        }
        // form_images expects two foreign keys and two indexes besides its seven columns; if an
        // upgraded file lacks either index name, validation fails even when the columns match.
        val _columnsFormImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFormImages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("form_id", TableInfo.Column("form_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("field_id", TableInfo.Column("field_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("image_path", TableInfo.Column("image_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("caption", TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFormImages.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFormImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the parent table, the on-delete action, the on-update action,
        // the local columns and the parent columns. Here they match FOREIGN KEY(form_id)
        // REFERENCES reference_modules(id) ON DELETE CASCADE in createAllTables.
        _foreignKeysFormImages.add(TableInfo.ForeignKey("reference_modules", "CASCADE", "NO ACTION", listOf("form_id"), listOf("id")))
        _foreignKeysFormImages.add(TableInfo.ForeignKey("reference_fields", "CASCADE", "NO ACTION", listOf("field_id"), listOf("id")))
        val _indicesFormImages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are the index name, the unique flag, the columns and their sort orders.
        // Names are compared as well, so an index on the same column under another name does not
        // match.
        _indicesFormImages.add(TableInfo.Index("index_form_images_form_id", false, listOf("form_id"), listOf("ASC")))
        _indicesFormImages.add(TableInfo.Index("index_form_images_field_id", false, listOf("field_id"), listOf("ASC")))
        val _infoFormImages: TableInfo = TableInfo("form_images", _columnsFormImages, _foreignKeysFormImages, _indicesFormImages)
        val _existingFormImages: TableInfo = read(connection, "form_images")
        if (!_infoFormImages.equals(_existingFormImages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |form_images(com.sytetro.lite.data.FormImageEntity).
              | Expected:
              |""".trimMargin() + _infoFormImages + """
              |
              | Found:
              |""".trimMargin() + _existingFormImages)
        }
        val _columnsLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLabels.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLabels.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLabels.put("normalized_name", TableInfo.Column("normalized_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLabels.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLabels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLabels: MutableSet<TableInfo.Index> = mutableSetOf()
        // true marks index_labels_normalized_name as unique, matching its CREATE UNIQUE INDEX in
        // createAllTables.
        _indicesLabels.add(TableInfo.Index("index_labels_normalized_name", true, listOf("normalized_name"), listOf("ASC")))
        val _infoLabels: TableInfo = TableInfo("labels", _columnsLabels, _foreignKeysLabels, _indicesLabels)
        val _existingLabels: TableInfo = read(connection, "labels")
        if (!_infoLabels.equals(_existingLabels)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |labels(com.sytetro.lite.data.LabelEntity).
              | Expected:
              |""".trimMargin() + _infoLabels + """
              |
              | Found:
              |""".trimMargin() + _existingLabels)
        }
        val _columnsNoteLabelCrossRefs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Positions 1 and 2 describe the composite key in order, note_id first and label_id
        // second. Swapping them would expect PRIMARY KEY(label_id, note_id) and fail against the
        // table createAllTables makes.
        _columnsNoteLabelCrossRefs.put("note_id", TableInfo.Column("note_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNoteLabelCrossRefs.put("label_id", TableInfo.Column("label_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNoteLabelCrossRefs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Both cross-ref keys cascade on delete and take no action on update, as the create
        // statement declares.
        _foreignKeysNoteLabelCrossRefs.add(TableInfo.ForeignKey("notes", "CASCADE", "NO ACTION", listOf("note_id"), listOf("id")))
        _foreignKeysNoteLabelCrossRefs.add(TableInfo.ForeignKey("labels", "CASCADE", "NO ACTION", listOf("label_id"), listOf("id")))
        val _indicesNoteLabelCrossRefs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNoteLabelCrossRefs.add(TableInfo.Index("index_note_label_cross_refs_note_id", false, listOf("note_id"), listOf("ASC")))
        _indicesNoteLabelCrossRefs.add(TableInfo.Index("index_note_label_cross_refs_label_id", false, listOf("label_id"), listOf("ASC")))
        val _infoNoteLabelCrossRefs: TableInfo = TableInfo("note_label_cross_refs", _columnsNoteLabelCrossRefs, _foreignKeysNoteLabelCrossRefs, _indicesNoteLabelCrossRefs)
        val _existingNoteLabelCrossRefs: TableInfo = read(connection, "note_label_cross_refs")
        if (!_infoNoteLabelCrossRefs.equals(_existingNoteLabelCrossRefs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |note_label_cross_refs(com.sytetro.lite.data.NoteLabelCrossRef).
              | Expected:
              |""".trimMargin() + _infoNoteLabelCrossRefs + """
              |
              | Found:
              |""".trimMargin() + _existingNoteLabelCrossRefs)
        }
        val _columnsCalorieEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCalorieEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("local_date", TableInfo.Column("local_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("meal_type", TableInfo.Column("meal_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("total_calories", TableInfo.Column("total_calories", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalorieEntries.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCalorieEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCalorieEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        // index_calorie_entries_local_date is the only index expected for this table.
        _indicesCalorieEntries.add(TableInfo.Index("index_calorie_entries_local_date", false, listOf("local_date"), listOf("ASC")))
        val _infoCalorieEntries: TableInfo = TableInfo("calorie_entries", _columnsCalorieEntries, _foreignKeysCalorieEntries, _indicesCalorieEntries)
        val _existingCalorieEntries: TableInfo = read(connection, "calorie_entries")
        if (!_infoCalorieEntries.equals(_existingCalorieEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |calorie_entries(com.sytetro.lite.data.CalorieEntryEntity).
              | Expected:
              |""".trimMargin() + _infoCalorieEntries + """
              |
              | Found:
              |""".trimMargin() + _existingCalorieEntries)
        }
        val _columnsNoteImages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNoteImages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNoteImages.put("note_id", TableInfo.Column("note_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNoteImages.put("image_path", TableInfo.Column("image_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNoteImages.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNoteImages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // note_images expects one cascade key to notes; a table created without that key reads
        // back with an empty foreign-key set and fails here.
        _foreignKeysNoteImages.add(TableInfo.ForeignKey("notes", "CASCADE", "NO ACTION", listOf("note_id"), listOf("id")))
        val _indicesNoteImages: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNoteImages.add(TableInfo.Index("index_note_images_note_id", false, listOf("note_id"), listOf("ASC")))
        val _infoNoteImages: TableInfo = TableInfo("note_images", _columnsNoteImages, _foreignKeysNoteImages, _indicesNoteImages)
        val _existingNoteImages: TableInfo = read(connection, "note_images")
        if (!_infoNoteImages.equals(_existingNoteImages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |note_images(com.sytetro.lite.data.NoteImageEntity).
              | Expected:
              |""".trimMargin() + _infoNoteImages + """
              |
              | Found:
              |""".trimMargin() + _existingNoteImages)
        }
        val _columnsReferenceModules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReferenceModules.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // template_key is the only nullable reference_modules column, and its index below is
        // expected to be unique, in line with the create statement.
        _columnsReferenceModules.put("template_key", TableInfo.Column("template_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("icon_key", TableInfo.Column("icon_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("is_built_in", TableInfo.Column("is_built_in", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("include_in_ask", TableInfo.Column("include_in_ask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceModules.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReferenceModules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReferenceModules: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReferenceModules.add(TableInfo.Index("index_reference_modules_template_key", true, listOf("template_key"), listOf("ASC")))
        val _infoReferenceModules: TableInfo = TableInfo("reference_modules", _columnsReferenceModules, _foreignKeysReferenceModules, _indicesReferenceModules)
        val _existingReferenceModules: TableInfo = read(connection, "reference_modules")
        if (!_infoReferenceModules.equals(_existingReferenceModules)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reference_modules(com.sytetro.lite.data.ReferenceModuleEntity).
              | Expected:
              |""".trimMargin() + _infoReferenceModules + """
              |
              | Found:
              |""".trimMargin() + _existingReferenceModules)
        }
        val _columnsReferenceFields: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReferenceFields.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("module_id", TableInfo.Column("module_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("section", TableInfo.Column("section", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("label", TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("value_type", TableInfo.Column("value_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("is_sensitive", TableInfo.Column("is_sensitive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferenceFields.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReferenceFields: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // reference_fields expects a single cascade key on module_id, as its create statement
        // declares.
        _foreignKeysReferenceFields.add(TableInfo.ForeignKey("reference_modules", "CASCADE", "NO ACTION", listOf("module_id"), listOf("id")))
        val _indicesReferenceFields: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReferenceFields.add(TableInfo.Index("index_reference_fields_module_id", false, listOf("module_id"), listOf("ASC")))
        val _infoReferenceFields: TableInfo = TableInfo("reference_fields", _columnsReferenceFields, _foreignKeysReferenceFields, _indicesReferenceFields)
        val _existingReferenceFields: TableInfo = read(connection, "reference_fields")
        if (!_infoReferenceFields.equals(_existingReferenceFields)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reference_fields(com.sytetro.lite.data.ReferenceFieldEntity).
              | Expected:
              |""".trimMargin() + _infoReferenceFields + """
              |
              | Found:
              |""".trimMargin() + _existingReferenceFields)
        }
        val _columnsDailyStepTotals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // localDate is TEXT at primary-key position 1, so the day string itself is the key.
        _columnsDailyStepTotals.put("localDate", TableInfo.Column("localDate", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyStepTotals.put("steps", TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyStepTotals.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyStepTotals.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyStepTotals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyStepTotals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyStepTotals: TableInfo = TableInfo("daily_step_totals", _columnsDailyStepTotals, _foreignKeysDailyStepTotals, _indicesDailyStepTotals)
        val _existingDailyStepTotals: TableInfo = read(connection, "daily_step_totals")
        if (!_infoDailyStepTotals.equals(_existingDailyStepTotals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |daily_step_totals(com.sytetro.lite.data.DailyStepTotalEntity).
              | Expected:
              |""".trimMargin() + _infoDailyStepTotals + """
              |
              | Found:
              |""".trimMargin() + _existingDailyStepTotals)
        }
        val _columnsStepSensorState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // step_sensor_state expects id as its only key column, with no foreign keys or indexes.
        _columnsStepSensorState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStepSensorState.put("last_sensor_value", TableInfo.Column("last_sensor_value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStepSensorState.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStepSensorState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStepSensorState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStepSensorState: TableInfo = TableInfo("step_sensor_state", _columnsStepSensorState, _foreignKeysStepSensorState, _indicesStepSensorState)
        val _existingStepSensorState: TableInfo = read(connection, "step_sensor_state")
        if (!_infoStepSensorState.equals(_existingStepSensorState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |step_sensor_state(com.sytetro.lite.data.StepSensorStateEntity).
              | Expected:
              |""".trimMargin() + _infoStepSensorState + """
              |
              | Found:
              |""".trimMargin() + _existingStepSensorState)
        }
        val _columnsAskHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Nine columns are expected; scope carries a default, while run_id and result_json are the
        // nullable ones.
        _columnsAskHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("query", TableInfo.Column("query", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("answer_text", TableInfo.Column("answer_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("model_label", TableInfo.Column("model_label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("source_count", TableInfo.Column("source_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is written as the SQL literal with its quotes, the form SQLite reports for
        // DEFAULT 'NOTES'; writing NOTES without quotes would not match.
        _columnsAskHistory.put("scope", TableInfo.Column("scope", "TEXT", true, 0, "'NOTES'", TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("run_id", TableInfo.Column("run_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAskHistory.put("result_json", TableInfo.Column("result_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAskHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAskHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        // index_ask_history_run_id is expected to be unique; with the nullable run_id column, this
        // lets many rows have no run id.
        _indicesAskHistory.add(TableInfo.Index("index_ask_history_run_id", true, listOf("run_id"), listOf("ASC")))
        val _infoAskHistory: TableInfo = TableInfo("ask_history", _columnsAskHistory, _foreignKeysAskHistory, _indicesAskHistory)
        val _existingAskHistory: TableInfo = read(connection, "ask_history")
        if (!_infoAskHistory.equals(_existingAskHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ask_history(com.sytetro.lite.data.AskHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoAskHistory + """
              |
              | Found:
              |""".trimMargin() + _existingAskHistory)
        }
        val _columnsExpenseSets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExpenseSets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSets.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSets.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSets.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Text defaults are written with their quotes, and numeric ones such as is_archived's 0
        // without them.
        _columnsExpenseSets.put("stable_uuid", TableInfo.Column("stable_uuid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSets.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpenseSets: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpenseSets.add(TableInfo.Index("index_expense_sets_stable_uuid", true, listOf("stable_uuid"), listOf("ASC")))
        val _infoExpenseSets: TableInfo = TableInfo("expense_sets", _columnsExpenseSets, _foreignKeysExpenseSets, _indicesExpenseSets)
        val _existingExpenseSets: TableInfo = read(connection, "expense_sets")
        if (!_infoExpenseSets.equals(_existingExpenseSets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_sets(com.sytetro.lite.data.ExpenseSetEntity).
              | Expected:
              |""".trimMargin() + _infoExpenseSets + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseSets)
        }
        val _columnsExpenseSetRevisions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExpenseSetRevisions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("set_id", TableInfo.Column("set_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("effective_from_epoch_ms", TableInfo.Column("effective_from_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseSetRevisions.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseSetRevisions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // One cascade key is expected, from set_id to expense_sets.id; forSet in
        // ExpenseSetRevisionDao_Impl filters by this same set_id.
        _foreignKeysExpenseSetRevisions.add(TableInfo.ForeignKey("expense_sets", "CASCADE", "NO ACTION", listOf("set_id"), listOf("id")))
        val _indicesExpenseSetRevisions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpenseSetRevisions.add(TableInfo.Index("index_expense_set_revisions_set_id", false, listOf("set_id"), listOf("ASC")))
        // A composite index lists one sort order per column, here ASC for set_id and ASC for
        // effective_from_epoch_ms.
        _indicesExpenseSetRevisions.add(TableInfo.Index("index_expense_set_revisions_set_id_effective_from_epoch_ms", false, listOf("set_id", "effective_from_epoch_ms"), listOf("ASC", "ASC")))
        val _infoExpenseSetRevisions: TableInfo = TableInfo("expense_set_revisions", _columnsExpenseSetRevisions, _foreignKeysExpenseSetRevisions, _indicesExpenseSetRevisions)
        val _existingExpenseSetRevisions: TableInfo = read(connection, "expense_set_revisions")
        if (!_infoExpenseSetRevisions.equals(_existingExpenseSetRevisions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_set_revisions(com.sytetro.lite.data.ExpenseSetRevisionEntity).
              | Expected:
              |""".trimMargin() + _infoExpenseSetRevisions + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseSetRevisions)
        }
        val _columnsExpenseCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // expense_categories expects eleven columns, five of them with defaults: is_system 0,
        // is_enabled 1, stable_uuid, is_archived 0 and auto_fill_enabled 0.
        _columnsExpenseCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("normalized_name", TableInfo.Column("normalized_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // set_id is nullable (false) because ON DELETE SET NULL writes null into it; a NOT NULL
        // set_id would make set deletes fail.
        _columnsExpenseCategories.put("set_id", TableInfo.Column("set_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("is_system", TableInfo.Column("is_system", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("is_enabled", TableInfo.Column("is_enabled", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("stable_uuid", TableInfo.Column("stable_uuid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategories.put("auto_fill_enabled", TableInfo.Column("auto_fill_enabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // SET NULL here must equal the action in the create statement; deleting an expense set
        // leaves its categories in place.
        _foreignKeysExpenseCategories.add(TableInfo.ForeignKey("expense_sets", "SET NULL", "NO ACTION", listOf("set_id"), listOf("id")))
        val _indicesExpenseCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpenseCategories.add(TableInfo.Index("index_expense_categories_set_id", false, listOf("set_id"), listOf("ASC")))
        // The composite unique index on (set_id, normalized_name) is expected alongside a plain
        // set_id index and the unique stable_uuid index, three in all.
        _indicesExpenseCategories.add(TableInfo.Index("index_expense_categories_set_id_normalized_name", true, listOf("set_id", "normalized_name"), listOf("ASC", "ASC")))
        _indicesExpenseCategories.add(TableInfo.Index("index_expense_categories_stable_uuid", true, listOf("stable_uuid"), listOf("ASC")))
        val _infoExpenseCategories: TableInfo = TableInfo("expense_categories", _columnsExpenseCategories, _foreignKeysExpenseCategories, _indicesExpenseCategories)
        val _existingExpenseCategories: TableInfo = read(connection, "expense_categories")
        if (!_infoExpenseCategories.equals(_existingExpenseCategories)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_categories(com.sytetro.lite.data.ExpenseCategoryEntity).
              | Expected:
              |""".trimMargin() + _infoExpenseCategories + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseCategories)
        }
        val _columnsExpenseCategoryRevisions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // expense_category_revisions expects ten columns, and set_id is the only nullable one.
        _columnsExpenseCategoryRevisions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("set_id", TableInfo.Column("set_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("is_enabled", TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("effective_from_epoch_ms", TableInfo.Column("effective_from_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseCategoryRevisions.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // auto_fill_enabled is the only revision column with a default, 0; the other flag columns
        // are expected to have none.
        _columnsExpenseCategoryRevisions.put("auto_fill_enabled", TableInfo.Column("auto_fill_enabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseCategoryRevisions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysExpenseCategoryRevisions.add(TableInfo.ForeignKey("expense_categories", "CASCADE", "NO ACTION", listOf("category_id"), listOf("id")))
        val _indicesExpenseCategoryRevisions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpenseCategoryRevisions.add(TableInfo.Index("index_expense_category_revisions_category_id", false, listOf("category_id"), listOf("ASC")))
        _indicesExpenseCategoryRevisions.add(TableInfo.Index("index_expense_category_revisions_category_id_effective_from_epoch_ms", false, listOf("category_id", "effective_from_epoch_ms"), listOf("ASC", "ASC")))
        val _infoExpenseCategoryRevisions: TableInfo = TableInfo("expense_category_revisions", _columnsExpenseCategoryRevisions, _foreignKeysExpenseCategoryRevisions, _indicesExpenseCategoryRevisions)
        val _existingExpenseCategoryRevisions: TableInfo = read(connection, "expense_category_revisions")
        if (!_infoExpenseCategoryRevisions.equals(_existingExpenseCategoryRevisions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_category_revisions(com.sytetro.lite.data.ExpenseCategoryRevisionEntity).
              | Expected:
              |""".trimMargin() + _infoExpenseCategoryRevisions + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseCategoryRevisions)
        }
        val _columnsCategoryBudgetPeriods: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCategoryBudgetPeriods.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryBudgetPeriods.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryBudgetPeriods.put("amount_cents", TableInfo.Column("amount_cents", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryBudgetPeriods.put("effective_from_epoch_ms", TableInfo.Column("effective_from_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategoryBudgetPeriods.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategoryBudgetPeriods: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // category_budget_periods expects its category key to cascade, so a category delete
        // removes its budget history unless line items block the delete through RESTRICT.
        _foreignKeysCategoryBudgetPeriods.add(TableInfo.ForeignKey("expense_categories", "CASCADE", "NO ACTION", listOf("category_id"), listOf("id")))
        val _indicesCategoryBudgetPeriods: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategoryBudgetPeriods.add(TableInfo.Index("index_category_budget_periods_category_id", false, listOf("category_id"), listOf("ASC")))
        _indicesCategoryBudgetPeriods.add(TableInfo.Index("index_category_budget_periods_category_id_effective_from_epoch_ms", false, listOf("category_id", "effective_from_epoch_ms"), listOf("ASC", "ASC")))
        val _infoCategoryBudgetPeriods: TableInfo = TableInfo("category_budget_periods", _columnsCategoryBudgetPeriods, _foreignKeysCategoryBudgetPeriods, _indicesCategoryBudgetPeriods)
        val _existingCategoryBudgetPeriods: TableInfo = read(connection, "category_budget_periods")
        if (!_infoCategoryBudgetPeriods.equals(_existingCategoryBudgetPeriods)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |category_budget_periods(com.sytetro.lite.data.CategoryBudgetPeriodEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryBudgetPeriods + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryBudgetPeriods)
        }
        val _columnsExpenseLineItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // expense_line_items expects fourteen columns; description, notes, recurrence_id,
        // occurred_local_date and recurrence_anchor_date are the nullable ones.
        _columnsExpenseLineItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("amount_cents", TableInfo.Column("amount_cents", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("occurred_at_epoch_ms", TableInfo.Column("occurred_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("recorded_at_epoch_ms", TableInfo.Column("recorded_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // source defaults to 'MANUAL', written with quotes; sources are stored by name, and this
        // text matches ExpenseLineItemSource.MANUAL.
        _columnsExpenseLineItems.put("source", TableInfo.Column("source", "TEXT", true, 0, "'MANUAL'", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("is_draft", TableInfo.Column("is_draft", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("recurrence_id", TableInfo.Column("recurrence_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("stable_uuid", TableInfo.Column("stable_uuid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("occurred_local_date", TableInfo.Column("occurred_local_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenseLineItems.put("recurrence_anchor_date", TableInfo.Column("recurrence_anchor_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenseLineItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // RESTRICT is the expected delete action here; a table that reads back with CASCADE or NO
        // ACTION fails validation.
        _foreignKeysExpenseLineItems.add(TableInfo.ForeignKey("expense_categories", "RESTRICT", "NO ACTION", listOf("category_id"), listOf("id")))
        val _indicesExpenseLineItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_category_id", false, listOf("category_id"), listOf("ASC")))
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_occurred_at_epoch_ms", false, listOf("occurred_at_epoch_ms"), listOf("ASC")))
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_is_draft", false, listOf("is_draft"), listOf("ASC")))
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_recurrence_id", false, listOf("recurrence_id"), listOf("ASC")))
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_stable_uuid", true, listOf("stable_uuid"), listOf("ASC")))
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_occurred_local_date", false, listOf("occurred_local_date"), listOf("ASC")))
        // The composite unique index is expected with both columns ASC; with the nullable
        // recurrence columns, it allows at most one line item per recurrence and anchor.
        _indicesExpenseLineItems.add(TableInfo.Index("index_expense_line_items_recurrence_id_recurrence_anchor_date", true, listOf("recurrence_id", "recurrence_anchor_date"), listOf("ASC", "ASC")))
        val _infoExpenseLineItems: TableInfo = TableInfo("expense_line_items", _columnsExpenseLineItems, _foreignKeysExpenseLineItems, _indicesExpenseLineItems)
        val _existingExpenseLineItems: TableInfo = read(connection, "expense_line_items")
        if (!_infoExpenseLineItems.equals(_existingExpenseLineItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |expense_line_items(com.sytetro.lite.data.ExpenseLineItemEntity).
              | Expected:
              |""".trimMargin() + _infoExpenseLineItems + """
              |
              | Found:
              |""".trimMargin() + _existingExpenseLineItems)
        }
        val _columnsRecurrenceTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // recurrence_templates expects fifteen columns, with amount_cents, notes and
        // last_generated_anchor nullable.
        _columnsRecurrenceTemplates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("amount_cents", TableInfo.Column("amount_cents", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("frequency", TableInfo.Column("frequency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("anchor_date", TableInfo.Column("anchor_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The defaults 200, 3, 0 and 1 must match the create statement as SQLite reports them;
        // changing a default in only one place fails validation for recurrence_templates.
        _columnsRecurrenceTemplates.put("tolerance_cents", TableInfo.Column("tolerance_cents", "INTEGER", true, 0, "200", TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("lead_days", TableInfo.Column("lead_days", "INTEGER", true, 0, "3", TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("auto_post", TableInfo.Column("auto_post", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("last_generated_anchor", TableInfo.Column("last_generated_anchor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecurrenceTemplates.put("stable_uuid", TableInfo.Column("stable_uuid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys are expected, so adding one on category_id in a migration would also
        // need this set to change.
        val _foreignKeysRecurrenceTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecurrenceTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecurrenceTemplates.add(TableInfo.Index("index_recurrence_templates_category_id", false, listOf("category_id"), listOf("ASC")))
        _indicesRecurrenceTemplates.add(TableInfo.Index("index_recurrence_templates_is_active", false, listOf("is_active"), listOf("ASC")))
        _indicesRecurrenceTemplates.add(TableInfo.Index("index_recurrence_templates_stable_uuid", true, listOf("stable_uuid"), listOf("ASC")))
        val _infoRecurrenceTemplates: TableInfo = TableInfo("recurrence_templates", _columnsRecurrenceTemplates, _foreignKeysRecurrenceTemplates, _indicesRecurrenceTemplates)
        val _existingRecurrenceTemplates: TableInfo = read(connection, "recurrence_templates")
        if (!_infoRecurrenceTemplates.equals(_existingRecurrenceTemplates)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recurrence_templates(com.sytetro.lite.data.RecurrenceTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoRecurrenceTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingRecurrenceTemplates)
        }
        val _columnsApiIdempotencyKeys: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // idempotency_key, TEXT at position 1, is the whole primary key; expense_id is a plain NOT
        // NULL integer.
        _columnsApiIdempotencyKeys.put("idempotency_key", TableInfo.Column("idempotency_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiIdempotencyKeys.put("expense_id", TableInfo.Column("expense_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApiIdempotencyKeys.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApiIdempotencyKeys: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApiIdempotencyKeys: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoApiIdempotencyKeys: TableInfo = TableInfo("api_idempotency_keys", _columnsApiIdempotencyKeys, _foreignKeysApiIdempotencyKeys, _indicesApiIdempotencyKeys)
        val _existingApiIdempotencyKeys: TableInfo = read(connection, "api_idempotency_keys")
        if (!_infoApiIdempotencyKeys.equals(_existingApiIdempotencyKeys)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |api_idempotency_keys(com.sytetro.lite.data.ApiIdempotencyEntity).
              | Expected:
              |""".trimMargin() + _infoApiIdempotencyKeys + """
              |
              | Found:
              |""".trimMargin() + _existingApiIdempotencyKeys)
        }
        val _columnsAggregationCheckpoints: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // granularity is the TEXT key, and the six other columns are expected to be nullable with
        // no defaults.
        _columnsAggregationCheckpoints.put("granularity", TableInfo.Column("granularity", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("last_completed_end_epoch_ms", TableInfo.Column("last_completed_end_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("dirty_from_epoch_ms", TableInfo.Column("dirty_from_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("last_run_started_epoch_ms", TableInfo.Column("last_run_started_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("last_run_finished_epoch_ms", TableInfo.Column("last_run_finished_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("last_error", TableInfo.Column("last_error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAggregationCheckpoints.put("dirty_marked_at_epoch_ms", TableInfo.Column("dirty_marked_at_epoch_ms", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAggregationCheckpoints: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAggregationCheckpoints: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAggregationCheckpoints: TableInfo = TableInfo("aggregation_checkpoints", _columnsAggregationCheckpoints, _foreignKeysAggregationCheckpoints, _indicesAggregationCheckpoints)
        val _existingAggregationCheckpoints: TableInfo = read(connection, "aggregation_checkpoints")
        if (!_infoAggregationCheckpoints.equals(_existingAggregationCheckpoints)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |aggregation_checkpoints(com.sytetro.lite.data.AggregationCheckpointEntity).
              | Expected:
              |""".trimMargin() + _infoAggregationCheckpoints + """
              |
              | Found:
              |""".trimMargin() + _existingAggregationCheckpoints)
        }
        // budget_periods is checked after aggregation_checkpoints, the same place it is created;
        // its key and indexes mirror category_budget_periods, with set_id in place of category_id.
        val _columnsBudgetPeriods: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBudgetPeriods.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetPeriods.put("set_id", TableInfo.Column("set_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetPeriods.put("amount_cents", TableInfo.Column("amount_cents", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetPeriods.put("effective_from_epoch_ms", TableInfo.Column("effective_from_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBudgetPeriods.put("created_at_epoch_ms", TableInfo.Column("created_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBudgetPeriods: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysBudgetPeriods.add(TableInfo.ForeignKey("expense_sets", "CASCADE", "NO ACTION", listOf("set_id"), listOf("id")))
        val _indicesBudgetPeriods: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBudgetPeriods.add(TableInfo.Index("index_budget_periods_set_id", false, listOf("set_id"), listOf("ASC")))
        _indicesBudgetPeriods.add(TableInfo.Index("index_budget_periods_set_id_effective_from_epoch_ms", false, listOf("set_id", "effective_from_epoch_ms"), listOf("ASC", "ASC")))
        val _infoBudgetPeriods: TableInfo = TableInfo("budget_periods", _columnsBudgetPeriods, _foreignKeysBudgetPeriods, _indicesBudgetPeriods)
        val _existingBudgetPeriods: TableInfo = read(connection, "budget_periods")
        if (!_infoBudgetPeriods.equals(_existingBudgetPeriods)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |budget_periods(com.sytetro.lite.data.BudgetPeriodEntity).
              | Expected:
              |""".trimMargin() + _infoBudgetPeriods + """
              |
              | Found:
              |""".trimMargin() + _existingBudgetPeriods)
        }
        val _columnsRollups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // rollups expects id as TEXT at key position 1; an INTEGER id would not match.
        _columnsRollups.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("granularity", TableInfo.Column("granularity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("period_start_epoch_ms", TableInfo.Column("period_start_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("period_end_epoch_ms", TableInfo.Column("period_end_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("generated_at_epoch_ms", TableInfo.Column("generated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("model_label", TableInfo.Column("model_label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("source_count", TableInfo.Column("source_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("overview", TableInfo.Column("overview", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("highlights_json", TableInfo.Column("highlights_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("themes_json", TableInfo.Column("themes_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRollups.put("note_ids_json", TableInfo.Column("note_ids_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRollups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRollups: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRollups: TableInfo = TableInfo("rollups", _columnsRollups, _foreignKeysRollups, _indicesRollups)
        val _existingRollups: TableInfo = read(connection, "rollups")
        if (!_infoRollups.equals(_existingRollups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rollups(com.sytetro.lite.data.RollupEntity).
              | Expected:
              |""".trimMargin() + _infoRollups + """
              |
              | Found:
              |""".trimMargin() + _existingRollups)
        }
        val _columnsSemanticEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // semantic_entries expects entryId as its TEXT key and no foreign keys or indexes, so
        // note_id, rollup_id and granularity are unindexed nullable columns.
        _columnsSemanticEntries.put("entryId", TableInfo.Column("entryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("source_id", TableInfo.Column("source_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("note_id", TableInfo.Column("note_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("rollup_id", TableInfo.Column("rollup_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("granularity", TableInfo.Column("granularity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // embedding_json is NOT NULL TEXT, so the vector is kept as a JSON string that readers
        // parse.
        _columnsSemanticEntries.put("embedding_json", TableInfo.Column("embedding_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSemanticEntries.put("updated_at_epoch_ms", TableInfo.Column("updated_at_epoch_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSemanticEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSemanticEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSemanticEntries: TableInfo = TableInfo("semantic_entries", _columnsSemanticEntries, _foreignKeysSemanticEntries, _indicesSemanticEntries)
        val _existingSemanticEntries: TableInfo = read(connection, "semantic_entries")
        if (!_infoSemanticEntries.equals(_existingSemanticEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |semantic_entries(com.sytetro.lite.data.SemanticEntryEntity).
              | Expected:
              |""".trimMargin() + _infoSemanticEntries + """
              |
              | Found:
              |""".trimMargin() + _existingSemanticEntries)
        }
        // Reaching this line means all 23 tables matched; ValidationResult(true, null) lets Room
        // finish the migration and record the identity hash.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // The empty shadow-table map means the schema has no FTS tables, and the empty view map means
    // it has no database views.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The listed tables are the ones whose writes Room reports to observers such as Flow queries;
    // a table left out of this list could change without notifying them.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes", "form_images", "labels", "note_label_cross_refs", "calorie_entries", "note_images", "reference_modules", "reference_fields", "daily_step_totals", "step_sensor_state", "ask_history", "expense_sets", "expense_set_revisions", "expense_categories", "expense_category_revisions", "category_budget_periods", "expense_line_items", "recurrence_templates", "api_idempotency_keys", "aggregation_checkpoints", "budget_periods", "rollups", "semantic_entries")
  }

  /**
   * true tells Room the schema has foreign keys, so it relaxes their checks while it deletes every
   * row from each listed table. The tables themselves and room_master_table remain.
   */
  public override fun clearAllTables() {
    super.performClear(true, "notes", "form_images", "labels", "note_label_cross_refs", "calorie_entries", "note_images", "reference_modules", "reference_fields", "daily_step_totals", "step_sensor_state", "ask_history", "expense_sets", "expense_set_revisions", "expense_categories", "expense_category_revisions", "category_budget_periods", "expense_line_items", "recurrence_templates", "api_idempotency_keys", "aggregation_checkpoints", "budget_periods", "rollups", "semantic_entries")
  }

  /**
   * Room looks up each DAO class here when checking the converters supplied on the builder, and
   * all twenty-one entries are empty lists.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // No DAO needs a converter: every column is plain TEXT or INTEGER.
    _typeConvertersMap.put(NoteDao::class, emptyList())
    _typeConvertersMap.put(FormImageDao::class, emptyList())
    _typeConvertersMap.put(LabelDao::class, emptyList())
    _typeConvertersMap.put(CalorieEntryDao::class, emptyList())
    _typeConvertersMap.put(NoteImageDao::class, emptyList())
    _typeConvertersMap.put(ReferenceModuleDao::class, emptyList())
    _typeConvertersMap.put(ReferenceFieldDao::class, emptyList())
    _typeConvertersMap.put(StepsDao::class, emptyList())
    _typeConvertersMap.put(AskHistoryDao::class, emptyList())
    _typeConvertersMap.put(ExpenseSetDao::class, emptyList())
    _typeConvertersMap.put(ExpenseSetRevisionDao::class, emptyList())
    _typeConvertersMap.put(ExpenseCategoryDao::class, emptyList())
    _typeConvertersMap.put(ExpenseCategoryRevisionDao::class, emptyList())
    _typeConvertersMap.put(BudgetPeriodDao::class, emptyList())
    _typeConvertersMap.put(CategoryBudgetPeriodDao::class, emptyList())
    _typeConvertersMap.put(ExpenseLineItemDao::class, emptyList())
    _typeConvertersMap.put(RecurrenceDao::class, emptyList())
    _typeConvertersMap.put(ApiIdempotencyDao::class, emptyList())
    _typeConvertersMap.put(AggregationCheckpointDao::class, emptyList())
    _typeConvertersMap.put(RollupDao::class, emptyList())
    _typeConvertersMap.put(SemanticEntryDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the builder needs none.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Empty because all upgrades come from the migrations added on the builder.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazy field's value, so the first call constructs the DAO and every
   * later call returns the same object.
   */
  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun formImageDao(): FormImageDao = _formImageDao.value

  public override fun labelDao(): LabelDao = _labelDao.value

  public override fun calorieEntryDao(): CalorieEntryDao = _calorieEntryDao.value

  public override fun noteImageDao(): NoteImageDao = _noteImageDao.value

  public override fun referenceModuleDao(): ReferenceModuleDao = _referenceModuleDao.value

  public override fun referenceFieldDao(): ReferenceFieldDao = _referenceFieldDao.value

  public override fun stepsDao(): StepsDao = _stepsDao.value

  public override fun askHistoryDao(): AskHistoryDao = _askHistoryDao.value

  public override fun expenseSetDao(): ExpenseSetDao = _expenseSetDao.value

  /**
   * The revision DAO shares this database with expenseSetDao, so its inserts and reads see the
   * same expense_sets rows that its foreign key points at.
   */
  public override fun expenseSetRevisionDao(): ExpenseSetRevisionDao = _expenseSetRevisionDao.value

  public override fun expenseCategoryDao(): ExpenseCategoryDao = _expenseCategoryDao.value

  public override fun expenseCategoryRevisionDao(): ExpenseCategoryRevisionDao = _expenseCategoryRevisionDao.value

  public override fun budgetPeriodDao(): BudgetPeriodDao = _budgetPeriodDao.value

  public override fun categoryBudgetPeriodDao(): CategoryBudgetPeriodDao = _categoryBudgetPeriodDao.value

  public override fun expenseLineItemDao(): ExpenseLineItemDao = _expenseLineItemDao.value

  public override fun recurrenceDao(): RecurrenceDao = _recurrenceDao.value

  public override fun apiIdempotencyDao(): ApiIdempotencyDao = _apiIdempotencyDao.value

  public override fun aggregationCheckpointDao(): AggregationCheckpointDao = _aggregationCheckpointDao.value

  public override fun rollupDao(): RollupDao = _rollupDao.value

  /**
   * semanticEntryDao, the last accessor, likewise builds SemanticEntryDao_Impl with this database
   * on first use.
   */
  public override fun semanticEntryDao(): SemanticEntryDao = _semanticEntryDao.value
}
