/*
 * Singleton function that returns a join request's id, typed as Any?.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.remote.dto.social.JoinRequestApiDto

object JoinRequestIdSelector : (JoinRequestApiDto) -> Any? {
    override fun invoke(it: JoinRequestApiDto): Any? = it.id
}
