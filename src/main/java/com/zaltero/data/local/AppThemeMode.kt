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

/** Settings key holding the name of the AppThemeMode picked on the profile screen. */
const val THEME_MODE_KEY = "theme_mode"
