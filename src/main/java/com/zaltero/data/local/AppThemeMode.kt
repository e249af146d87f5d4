package com.zaltero.data.local

/**
 * Supported display theme choices for users.
 */
enum class AppThemeMode(val displayName: String) {
    /**
     * Declared first, so SYSTEM is ordinal 0 and the first entry in values().
     */
    SYSTEM("System Default"),
    LIGHT("Light Mode"),
    DARK("Dark Mode")
}
