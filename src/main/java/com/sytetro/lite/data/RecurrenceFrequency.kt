package com.sytetro.lite.data

/** How often a recurrence template posts; stored by name in recurrence_templates.frequency. */
enum class RecurrenceFrequency {
    Weekly,
    Biweekly,
    Monthly,
    Quarterly,
    Yearly;

    companion object {
        /** Matches a name ignoring case and surrounding blanks; anything else is rejected. */
        fun parse(raw: String): RecurrenceFrequency =
            entries.firstOrNull { it.name.equals(raw.trim(), ignoreCase = true) }
                ?: throw RecurrenceValidationException("invalid_frequency")
    }
}
