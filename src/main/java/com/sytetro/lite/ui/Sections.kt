package com.sytetro.lite.ui

import androidx.annotation.StringRes
import com.sytetro.lite.R

/** Sections of the Notes tab; SUMMARIES shows the generated layer, CALENDAR the calendar view. */
enum class NotesSection { NOTES, CALENDAR, SUMMARIES, FORMS, SECRETS }

/** Sections of the Settings tab, shown as tabs in declaration order. */
enum class SetupSection(@StringRes val labelRes: Int) {
    CHECKLIST(R.string.setup_section_checklist),
    GENERAL(R.string.setup_section_general),
    AI(R.string.setup_section_ai),
    TAGS(R.string.setup_section_tags),
    DATA(R.string.setup_section_data),
    SECURITY(R.string.setup_section_security),
}

/** Sections of the Ask tab: questions over notes, or over the budget. */
enum class AskSection { NOTES, BUDGET }

/** Sections of the Health tab. */
enum class HealthSection { STEPS, NUTRITION }

/** Sections of the Budget tab, in the order their list content is chosen by ordinal. */
enum class BudgetSection { BUILD, RECURRING, HISTORY }
