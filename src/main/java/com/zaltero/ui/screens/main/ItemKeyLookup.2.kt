package com.zaltero.ui.screens.main

/**
 * Maps an index to key(items[index]); index must be in range.
 */
private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
