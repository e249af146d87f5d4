package com.zaltero.ui.screens.requester

/** Stand-alone edit-time callback used by [Step4EditTimeContent]. */
internal class Step4EditTimeAction(
    private val onOpenSchedulePicker: () -> Unit,
) : () -> Unit {
    /**
     * Only forwards the call; as a class instance it can be remembered by key.
     */
    override fun invoke() {
        onOpenSchedulePicker()
    }
}
