package com.zaltero.ui.screens.chat

// Default item key provider: yields no key for any item.
object ItemsDefaultLambda : (Any?) -> Nothing? {
    /**
     * The Nothing? return type allows only null, whatever the input.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}
