package com.zaltero

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.map.Mapper
import coil3.network.ktor.KtorNetworkFetcherFactory
import coil3.util.DebugLogger
import com.zaltero.data.remote.ApiClient

fun initCoil(context: Context) {
    SingletonImageLoader.setSafe {
        // A String mapper rewrites data before fetching: "/api/" paths become absolute on the API
        // host, and other http(s) URLs not already proxied go through the backend proxy.
        ImageLoader.Builder(context)
            .logger(DebugLogger())
            .configurePlatform()
            .components {
                // Ktor handles the network fetching for Uri data.
                add(KtorNetworkFetcherFactory(), Uri::class)
                
                // Add support for relative paths and external URLs
                add(Mapper<String, String> { data, _ ->
                    when {
                        // Relative path -> absolute URL on the API host
                        data.startsWith("/api/") -> {
                            // baseUrl carries a trailing slash (the proxy branch appends "api/"
                            // directly), so dropping it avoids "//api/". Example: "/api/x" becomes
                            // base + "/api/x".
                            val base = ApiClient.baseUrl.dropLast(1)
                            "$base$data"
                        }
                        // External URL -> Proxy via our backend if it's HTTP
                        data.startsWith("http") && !data.contains("/api/v1/proxy") -> {
                            // Simple proxification for external images
                            // unless already proxied
                            val encoded = android.net.Uri.encode(data)
                            "${ApiClient.baseUrl}api/v1/proxy/proxy?url=$encoded"
                        }
                        else -> data
                    }
                }, String::class)
            }
            .build()
    }
}
