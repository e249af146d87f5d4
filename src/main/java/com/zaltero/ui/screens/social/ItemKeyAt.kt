/*
 * Returns the key that key computes for the item at an index.
 */
package com.zaltero.ui.screens.social

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
