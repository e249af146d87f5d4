package com.zaltero.ui.screens.main

/**
 * Returns null for every input and ignores the argument.
 */
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(v: Any?): Nothing? = null
}
