/*
 * Forwards the event id unchanged to the caller's chat click callback.
 */
package com.zaltero.ui.screens.social

internal fun ChatClickAction(onChatClick: (String) -> Unit, eventId: String) {
    onChatClick(eventId)
}
