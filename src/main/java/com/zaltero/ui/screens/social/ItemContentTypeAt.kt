/*
 * Returns what contentType gives for the item at a list index.
 */
package com.zaltero.ui.screens.social

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
