/*
 * Click action that empties the search query with an empty string.
 */
package com.zaltero.ui.screens.main

private class ClearSearchQueryAction(
    private val onSearchQueryChanged: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSearchQueryChanged("")
    }
}
