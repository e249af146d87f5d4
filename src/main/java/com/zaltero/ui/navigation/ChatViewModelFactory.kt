/*
 * Creates a new ChatViewModel on every call; the CreationExtras passed in are never read.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.ChatViewModel

internal class ChatViewModelFactory : Function1<CreationExtras, ChatViewModel> {
    override fun invoke(extras: CreationExtras): ChatViewModel {
        return ChatViewModel()
    }
}
