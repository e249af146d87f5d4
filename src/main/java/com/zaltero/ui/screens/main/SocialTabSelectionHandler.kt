package com.zaltero.ui.screens.main

internal class SocialTabSelectionHandler(
    private val socialSelectedTab: Int,
    private val socialTabStack: androidx.compose.runtime.snapshots.SnapshotStateList<Int>
) : (Int) -> Unit {
    override fun invoke(tab: Int) {
        // Move the newly selected tab to the top of the back stack
        if (socialSelectedTab != tab) {
            // Remove then add moves the tab to the end: [0,2,1] with 2 gives [0,1,2].
            socialTabStack.remove(tab)
            socialTabStack.add(tab)
        }
    }
}
