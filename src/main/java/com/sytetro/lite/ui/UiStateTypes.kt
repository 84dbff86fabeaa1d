package com.sytetro.lite.ui

/** Which notes the Notes tab lists: the ones the user wrote, or the generated summaries. */
enum class NotesDocumentLayer { CREATED, GENERATED }

/** How the Notes tab shows its list. */
enum class NotesViewMode { BROWSE, LIST, CALENDAR }

/** State of the compose screen's autosave. */
enum class ComposeAutosaveStatus { IDLE, ERROR }

/** State of the current Ask run. */
enum class AskRunStatus { IDLE, CLASSIFYING, RUNNING, STOPPING }

/** Whether an insight refresh rebuilds everything or from a date on. */
enum class InsightRefreshMode { ALL, FROM_DATE }

/** What an AI draft shown on the compose screen was made for. */
enum class ComposeAiDraftKind { CLEAN_BODY }

/** State of a budget save. */
enum class BudgetSaveStatus { IDLE, SAVING }

/** Which lines the expense log shows: all, expenses (zero included) or refunds. */
enum class ExpenseLogTypeFilter { ALL, EXPENSE, REFUND }

/** A budget analysis period, counted in months up to the selected one. */
enum class BudgetAnalyzePeriod(val monthCount: Int) { CURRENT_MONTH(1) }
