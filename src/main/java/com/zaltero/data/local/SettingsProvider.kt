package com.zaltero.data.local

import android.content.Context

/**
 * Holds the application context that createSettings opens its preferences file with. ZalteroApp
 * sets it in onCreate, before any session or API use.
 */
object SettingsProvider {
    lateinit var context: Context
}
