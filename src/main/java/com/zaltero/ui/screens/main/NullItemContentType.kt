package com.zaltero.ui.screens.main

// Default content type: every item has no content type.
object NullItemContentType : (Any?) -> Nothing? {
    /**
     * Nothing? return type means null is the only possible result.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
