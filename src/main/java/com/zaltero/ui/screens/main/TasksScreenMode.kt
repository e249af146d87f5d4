/*
 * Two screen modes, each with the display label shown for it.
 */
package com.zaltero.ui.screens.main

enum class TasksScreenMode(val label: String) {
    EXPLORE("Explore Nearby"),
    MY_TASKS("My Tasks")
}
