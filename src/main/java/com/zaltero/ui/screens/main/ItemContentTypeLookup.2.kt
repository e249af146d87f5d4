package com.zaltero.ui.screens.main

/**
 * Maps an index to contentType(items[index]); index must be in range.
 */
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
