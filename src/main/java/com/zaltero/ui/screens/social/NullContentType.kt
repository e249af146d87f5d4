/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.zaltero.ui.screens.social

internal class NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
