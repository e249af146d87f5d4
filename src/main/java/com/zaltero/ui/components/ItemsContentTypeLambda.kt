/*
 * Adapts a per-category contentType function to the index form that lazy lists call, through
 * items[index].
 */
package com.zaltero.ui.components

import com.zaltero.domain.model.TaskCategory

class ItemsContentTypeLambda(
    private val contentType: (TaskCategory) -> Any?,
    private val items: List<TaskCategory>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
