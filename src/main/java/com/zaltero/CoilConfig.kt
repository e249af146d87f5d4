package com.zaltero

import coil3.ImageLoader
import coil3.networkObserverEnabled

/**
 * Android-specific Coil configuration.
 * Disables the NetworkObserver.
 */
fun ImageLoader.Builder.configurePlatform(): ImageLoader.Builder {
    // Android implementation; Coil's network observer is turned off.
    return this.networkObserverEnabled(false)
}
