package com.zaltero.ui.screens.main

// Default lookup for lazy items: no explicit value per item.
private object NoItemKey : (Any?) -> Nothing? {
    /**
     * Always null for any item, so no per-item value is supplied.
     */
    override fun invoke(item: Any?): Nothing? = null
}
