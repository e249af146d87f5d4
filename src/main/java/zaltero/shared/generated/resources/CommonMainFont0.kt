/*
 * Caches one FontResource per font: each property calls its matching init function on first read,
 * under Kotlin's synchronized lazy, and returns that same instance on every later read.
 */
package zaltero.shared.generated.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
    val outfit_bold: FontResource by lazy {
        init_outfit_bold()
    }

    val outfit_extrabold: FontResource by lazy {
        init_outfit_extrabold()
    }

    val outfit_regular: FontResource by lazy {
        init_outfit_regular()
    }

    val plus_jakarta_sans_bold: FontResource by lazy {
        init_plus_jakarta_sans_bold()
    }

    val plus_jakarta_sans_regular: FontResource by lazy {
        init_plus_jakarta_sans_regular()
    }
}
