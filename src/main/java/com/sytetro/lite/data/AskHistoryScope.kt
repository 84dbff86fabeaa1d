package com.sytetro.lite.data

/** What an Ask question searched; stored by name in ask_history.scope (default NOTES). */
enum class AskHistoryScope {
    NOTES,
    BUDGET,
}
