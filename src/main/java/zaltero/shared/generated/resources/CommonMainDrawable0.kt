/*
 * Holds one lazily built DrawableResource per drawable. Each property calls its matching top-level
 * init function on first read, then returns that cached instance, so a resource object is created
 * only when it is first used.
 */
package zaltero.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Kotlin's default lazy is synchronized, so even concurrent first reads run each init function
 * only once.
 */
internal object CommonMainDrawable0 {
    val bg_auth_pattern: DrawableResource by lazy {
        init_bg_auth_pattern()
    }

    val bg_community_wallpaper: DrawableResource by lazy {
        init_bg_community_wallpaper()
    }

    val bg_social_pattern: DrawableResource by lazy {
        init_bg_social_pattern()
    }

    val bg_social_pattern_light: DrawableResource by lazy {
        init_bg_social_pattern_light()
    }

    val bg_splash_doodles: DrawableResource by lazy {
        init_bg_splash_doodles()
    }

    val ic_google: DrawableResource by lazy {
        init_ic_google()
    }

    val ic_launcher_foreground: DrawableResource by lazy {
        init_ic_launcher_foreground()
    }

    val ic_social_handshake: DrawableResource by lazy {
        init_ic_social_handshake()
    }

    val ic_zaltero_logo: DrawableResource by lazy {
        init_ic_zaltero_logo()
    }

    val photobooth_doodle: DrawableResource by lazy {
        init_photobooth_doodle()
    }

    val selfie_doodle_bg: DrawableResource by lazy {
        init_selfie_doodle_bg()
    }
}
