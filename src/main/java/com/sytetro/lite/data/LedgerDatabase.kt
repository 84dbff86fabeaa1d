/*
 * Declares the Room database at schema version 21 over the entity list below; Room generates the
 * concrete class and every DAO getter from these abstract declarations. The companion holds one
 * LedgerMigration for each step from version 2 up to 21. Each instance carries a start version, an
 * end version and a classId that picks which branch of LedgerMigration.migrate runs. When Room is
 * given these migrations, it chains them by start and end version, so upgrading a version-2 file
 * to 21 runs all nineteen in version order.
 */
package com.sytetro.lite.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Room checks each listed entity's table on open against the schema the migrations produced, so
 * adding an entity or changing a column also needs a higher version and a matching migration step.
 * With exportSchema false, no schema file is written for these versions.
 */
@Database(
    entities = [
        NoteEntity::class,
        FormImageEntity::class,
        LabelEntity::class,
        NoteLabelCrossRef::class,
        CalorieEntryEntity::class,
        NoteImageEntity::class,
        ReferenceModuleEntity::class,
        ReferenceFieldEntity::class,
        DailyStepTotalEntity::class,
        StepSensorStateEntity::class,
        AskHistoryEntity::class,
        ExpenseSetEntity::class,
        ExpenseSetRevisionEntity::class,
        ExpenseCategoryEntity::class,
        ExpenseCategoryRevisionEntity::class,
        CategoryBudgetPeriodEntity::class,
        ExpenseLineItemEntity::class,
        RecurrenceTemplateEntity::class,
        ApiIdempotencyEntity::class,
        AggregationCheckpointEntity::class,
        BudgetPeriodEntity::class,
        RollupEntity::class,
        SemanticEntryEntity::class,
    ],
    version = 21,
    exportSchema = false
)
/**
 * Converters supplies the conversions Room applies to entity fields and DAO parameters whose types
 * SQLite cannot store directly.
 */
@TypeConverters(Converters::class)
abstract class LedgerDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao
    abstract fun formImageDao(): FormImageDao
    abstract fun labelDao(): LabelDao
    abstract fun calorieEntryDao(): CalorieEntryDao
    abstract fun noteImageDao(): NoteImageDao
    abstract fun referenceModuleDao(): ReferenceModuleDao
    abstract fun referenceFieldDao(): ReferenceFieldDao
    abstract fun stepsDao(): StepsDao
    abstract fun askHistoryDao(): AskHistoryDao
    abstract fun expenseSetDao(): ExpenseSetDao
    abstract fun expenseSetRevisionDao(): ExpenseSetRevisionDao
    abstract fun expenseCategoryDao(): ExpenseCategoryDao
    abstract fun expenseCategoryRevisionDao(): ExpenseCategoryRevisionDao
    abstract fun budgetPeriodDao(): BudgetPeriodDao
    abstract fun categoryBudgetPeriodDao(): CategoryBudgetPeriodDao
    abstract fun expenseLineItemDao(): ExpenseLineItemDao
    abstract fun recurrenceDao(): RecurrenceDao
    abstract fun apiIdempotencyDao(): ApiIdempotencyDao
    abstract fun aggregationCheckpointDao(): AggregationCheckpointDao
    abstract fun rollupDao(): RollupDao
    abstract fun semanticEntryDao(): SemanticEntryDao

    companion object {
        @JvmField val MIGRATION_2_3 = LedgerMigration(2, 3, 0)
        @JvmField val MIGRATION_3_4 = LedgerMigration(3, 4, 12)
        @JvmField val MIGRATION_4_5 = LedgerMigration(4, 5, 13)
        @JvmField val MIGRATION_5_6 = LedgerMigration(5, 6, 14)
        @JvmField val MIGRATION_6_7 = LedgerMigration(6, 7, 15)
        @JvmField val MIGRATION_7_8 = LedgerMigration(7, 8, 16)
        @JvmField val MIGRATION_8_9 = LedgerMigration(8, 9, 17)
        @JvmField val MIGRATION_9_10 = LedgerMigration(9, 10, 18)
        @JvmField val MIGRATION_10_11 = LedgerMigration(10, 11, 1)
        @JvmField val MIGRATION_11_12 = LedgerMigration(11, 12, 2)
        @JvmField val MIGRATION_12_13 = LedgerMigration(12, 13, 3)
        @JvmField val MIGRATION_13_14 = LedgerMigration(13, 14, 4)
        @JvmField val MIGRATION_14_15 = LedgerMigration(14, 15, 5)
        @JvmField val MIGRATION_15_16 = LedgerMigration(15, 16, 6)
        @JvmField val MIGRATION_16_17 = LedgerMigration(16, 17, 7)
        @JvmField val MIGRATION_17_18 = LedgerMigration(17, 18, 8)
        @JvmField val MIGRATION_18_19 = LedgerMigration(18, 19, 9)
        @JvmField val MIGRATION_19_20 = LedgerMigration(19, 20, 10)
        @JvmField val MIGRATION_20_21 = LedgerMigration(20, 21, 11)
    }
}
