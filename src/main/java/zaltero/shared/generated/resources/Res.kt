/*
 * Res forwards raw byte and URI lookups to the Compose resources library, and its nested objects
 * exist only as receivers for extension properties such as Res.font.outfit_bold.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package zaltero.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes(path)

  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri(path)

  internal object string

  internal object plurals

  internal object array

  internal object drawable

  internal object font
}
