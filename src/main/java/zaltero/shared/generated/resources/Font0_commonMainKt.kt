/*
 * Declares five font resources, each exposed as an extension property on Res.font whose getter
 * returns the matching value held by CommonMainFont0. Each font also has an init_ function that
 * builds its FontResource, pairing a "font:" id with exactly one TTF path under font/.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package zaltero.shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

internal val Res.font.outfit_bold: FontResource
  get() = CommonMainFont0.outfit_bold

/**
 * The empty qualifier set means this one file is the only candidate, so the library picks it for
 * every locale, theme and density; the same shape repeats for the other four fonts below.
 */
internal fun init_outfit_bold(): FontResource = org.jetbrains.compose.resources.FontResource(
  id = "font:outfit_bold",
  items = setOf(
    ResourceItem(setOf(), "font/outfit_bold.ttf", -1, -1),
  )
)

internal val Res.font.outfit_extrabold: FontResource
  get() = CommonMainFont0.outfit_extrabold

internal fun init_outfit_extrabold(): FontResource = org.jetbrains.compose.resources.FontResource(
  id = "font:outfit_extrabold",
  items = setOf(
    ResourceItem(setOf(), "font/outfit_extrabold.ttf", -1, -1),
  )
)

internal val Res.font.outfit_regular: FontResource
  get() = CommonMainFont0.outfit_regular

internal fun init_outfit_regular(): FontResource = org.jetbrains.compose.resources.FontResource(
  id = "font:outfit_regular",
  items = setOf(
    ResourceItem(setOf(), "font/outfit_regular.ttf", -1, -1),
  )
)

internal val Res.font.plus_jakarta_sans_bold: FontResource
  get() = CommonMainFont0.plus_jakarta_sans_bold

internal fun init_plus_jakarta_sans_bold(): FontResource =
    org.jetbrains.compose.resources.FontResource(
  id = "font:plus_jakarta_sans_bold",
  items = setOf(
    ResourceItem(setOf(), "font/plus_jakarta_sans_bold.ttf", -1, -1),
  )
)

internal val Res.font.plus_jakarta_sans_regular: FontResource
  get() = CommonMainFont0.plus_jakarta_sans_regular

internal fun init_plus_jakarta_sans_regular(): FontResource =
    org.jetbrains.compose.resources.FontResource(
  id = "font:plus_jakarta_sans_regular",
  items = setOf(
    ResourceItem(setOf(), "font/plus_jakarta_sans_regular.ttf", -1, -1),
  )
)
