/*
 * Text parts of a place suggestion, where missing JSON keys decode as empty strings.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
data class StructuredFormatting(
    val main_text: String = "",
    val secondary_text: String = ""
)
