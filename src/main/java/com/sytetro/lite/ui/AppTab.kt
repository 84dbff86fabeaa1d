package com.sytetro.lite.ui

/**
 * The app's tabs. [topLevelNavigationTabs] sets which of them the bottom bar shows and in what order.
 */
enum class AppTab { NOTES, COMPOSE, BUDGET, HEALTH, ASK, SETUP }

val AppTab.label: String
    get() = when (this) {
        AppTab.NOTES -> "Notes"
        AppTab.COMPOSE -> "Write"
        AppTab.BUDGET -> "Budget"
        AppTab.HEALTH -> "Health"
        AppTab.ASK -> "Ask"
        AppTab.SETUP -> "Settings"
    }
