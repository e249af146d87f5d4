/*
 * Decodes the list of saved event ids, which defaults to an empty list when the field is absent.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

@Serializable
data class SavedEventIdsResponse(val savedEventIds: List<String> = emptyList())
