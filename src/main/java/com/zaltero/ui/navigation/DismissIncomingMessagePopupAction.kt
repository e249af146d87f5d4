/*
 * When invoked, dismisses the incoming message popup through the ChatRepository returned by
 * getInstance().
 */
package com.zaltero.ui.navigation

import com.zaltero.data.repository.ChatRepository

internal class DismissIncomingMessagePopupAction : Function0<Unit> {
    override fun invoke() {
        ChatRepository.Companion.getInstance().dismissIncomingMessagePopup()
    }
}
