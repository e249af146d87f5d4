package com.zaltero.data.local

import android.content.Context
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings

/**
 * Platform-specific factory that creates the persistent
 * SharedPreferences-backed settings storage.
 */
fun createSettings(): Settings {
    // Every call opens the same private file, so each returned Settings sees the same stored
    // values.
    val sharedPref = SettingsProvider.context.getSharedPreferences(
        "zaltero_user_session",
        Context.MODE_PRIVATE
    )
    return SharedPreferencesSettings(sharedPref)
}
