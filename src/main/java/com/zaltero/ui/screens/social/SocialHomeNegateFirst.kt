/*
 * Returns the negated Int; Int.MIN_VALUE overflows and comes back unchanged.
 */
package com.zaltero.ui.screens.social

internal object SocialHomeNegateFirst : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return (-p1)
    }
}
