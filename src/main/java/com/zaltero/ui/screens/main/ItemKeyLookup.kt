package com.zaltero.ui.screens.main

// Maps a list index to the key of the item at that index.
class ItemKeyLookup<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Index must be within 0 until items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
