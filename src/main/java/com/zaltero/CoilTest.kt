/*
 * Registers a singleton image loader factory for composition. It fetches Uri data through Ktor and
 * crossfades loaded images.
 */
package com.zaltero

import androidx.compose.runtime.Composable
import coil3.ImageLoader
import coil3.Uri
import coil3.compose.setSingletonImageLoaderFactory
import coil3.network.ktor.KtorNetworkFetcherFactory
import coil3.request.crossfade

@Composable
fun test() {
    setSingletonImageLoaderFactory { context ->
        ImageLoader.Builder(context)
            .components {
                add(KtorNetworkFetcherFactory(), Uri::class)
            }
            .crossfade(true)
            .build()
    }
}
