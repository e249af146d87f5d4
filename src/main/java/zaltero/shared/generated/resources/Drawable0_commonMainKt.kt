/*
 * Defines, for each drawable, a read-only extension property on Res.drawable and a builder
 * function. The property forwards to the matching lazy field in CommonMainDrawable0. That field's
 * first read calls the builder here, so each DrawableResource is built once. Each builder pairs a
 * "drawable:"-prefixed id with one resource item for a single file under drawable/. The file-wide
 * opt-in covers this file's use of APIs marked InternalResourceApi.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package zaltero.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * Every getter reads through CommonMainDrawable0 rather than calling its init function directly,
 * so repeated reads share one cached instance instead of building a new one each time.
 */
internal val Res.drawable.bg_auth_pattern: DrawableResource
  get() = CommonMainDrawable0.bg_auth_pattern

/**
 * The id and the path must both stay in step with the name: the id is "drawable:" plus the name,
 * and the path is "drawable/" plus the name and its file extension. The single item has an empty
 * qualifier set, and it is the only item listed, so there is no other variant to choose between.
 */
internal fun init_bg_auth_pattern(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_auth_pattern",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/bg_auth_pattern.png", -1, -1),
    )
)

internal val Res.drawable.bg_community_wallpaper: DrawableResource
  get() = CommonMainDrawable0.bg_community_wallpaper

internal fun init_bg_community_wallpaper(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_community_wallpaper",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/bg_community_wallpaper.png", -1, -1),
    )
)

internal val Res.drawable.bg_social_pattern: DrawableResource
  get() = CommonMainDrawable0.bg_social_pattern

internal fun init_bg_social_pattern(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_social_pattern",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/bg_social_pattern.png", -1, -1),
    )
)

internal val Res.drawable.bg_social_pattern_light: DrawableResource
  get() = CommonMainDrawable0.bg_social_pattern_light

internal fun init_bg_social_pattern_light(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_social_pattern_light",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/bg_social_pattern_light.png", -1, -1),
    )
)

internal val Res.drawable.bg_splash_doodles: DrawableResource
  get() = CommonMainDrawable0.bg_splash_doodles

internal fun init_bg_splash_doodles(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:bg_splash_doodles",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/bg_splash_doodles.png", -1, -1),
    )
)

internal val Res.drawable.ic_google: DrawableResource
  get() = CommonMainDrawable0.ic_google

/**
 * Unlike the other drawables, this item points to an .xml file rather than a raster image;
 * renaming or converting that file means changing this path string as well.
 */
internal fun init_ic_google(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_google",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/ic_google.xml", -1, -1),
    )
)

internal val Res.drawable.ic_launcher_foreground: DrawableResource
  get() = CommonMainDrawable0.ic_launcher_foreground

internal fun init_ic_launcher_foreground(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_launcher_foreground",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/ic_launcher_foreground.png", -1, -1),
    )
)

internal val Res.drawable.ic_social_handshake: DrawableResource
  get() = CommonMainDrawable0.ic_social_handshake

internal fun init_ic_social_handshake(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_social_handshake",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/ic_social_handshake.png", -1, -1),
    )
)

internal val Res.drawable.ic_zaltero_logo: DrawableResource
  get() = CommonMainDrawable0.ic_zaltero_logo

internal fun init_ic_zaltero_logo(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_zaltero_logo",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/ic_zaltero_logo.png", -1, -1),
    )
)

internal val Res.drawable.photobooth_doodle: DrawableResource
  get() = CommonMainDrawable0.photobooth_doodle

/**
 * This drawable and selfie_doodle_bg reference .jpg files, while the other raster drawables use
 * .png; each path must match the actual file extension on disk.
 */
internal fun init_photobooth_doodle(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:photobooth_doodle",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/photobooth_doodle.jpg", -1, -1),
    )
)

/**
 * The last getter follows the same forwarding pattern. Adding a drawable means adding a lazy field
 * in CommonMainDrawable0, a getter here and an init function, all using the same name.
 */
internal val Res.drawable.selfie_doodle_bg: DrawableResource
  get() = CommonMainDrawable0.selfie_doodle_bg

internal fun init_selfie_doodle_bg(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:selfie_doodle_bg",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
      "drawable/selfie_doodle_bg.jpg", -1, -1),
    )
)
