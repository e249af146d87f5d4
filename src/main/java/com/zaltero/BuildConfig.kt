/*
 * Holds a compile-time debug flag that is always false.
 */
package com.zaltero

object BuildConfig {
    const val IS_DEBUG = false
}
