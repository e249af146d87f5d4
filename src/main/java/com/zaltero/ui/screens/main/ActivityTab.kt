package com.zaltero.ui.screens.main

/**
 * Three activity states, each paired with a human-readable title string.
 */
enum class ActivityTab(val title: String) {
    ACTIVE("In Progress"),
    COMPLETED("Completed"),
    CANCELLED("Cancelled")
}
