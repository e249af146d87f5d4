/*
 * Negates its Int argument, so 40 becomes -40 and -40 becomes 40.
 */
package com.zaltero.ui.screens.social

internal object SocialHomeNegateSecond : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return (-p1)
    }
}
