/*
 * Holds the profile screen's fixed UI pieces as internal values on one object, so each piece is
 * built once and the same instance is handed out on every read. Some values are inline lambdas
 * that render text. The others are assigned objects whose types implement a composable function
 * type. Values typed with a RowScope receiver can only be run inside row-scoped content, while the
 * plain ones take no receiver. The object keeps no mutable state and needs no order of calls.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Composable lambdas from ProfileScreen.kt.
object ComposableSingletonsProfileScreenKt {
    /**
     * Each val is set once, when the object is first used, so every read returns that same
     * instance. lambda_1 through lambda_12 and lambda_18 onward take objects rather than literal
     * lambdas.
     */
    internal val lambda_1: @Composable () -> Unit = ComposableSingletonsProfileScreenKt1()

    internal val lambda_2: @Composable () -> Unit = ComposableSingletonsProfileScreenKt12()

    internal val lambda_3: @Composable () -> Unit = ComposableSingletonsProfileScreenKt23()

    internal val lambda_4: @Composable () -> Unit = ComposableSingletonsProfileScreenKt24()

    internal val lambda_5: @Composable () -> Unit = ComposableSingletonsProfileScreenKt25()

    /**
     * This RowScope-receiver type cannot be invoked from an ordinary composable. It needs a caller
     * that provides a RowScope, as Row-based slot content does.
     */
    internal val lambda_6: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt26()

    internal val lambda_7: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt27()

    internal val lambda_8: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt28()

    internal val lambda_9: @Composable () -> Unit = ComposableSingletonsProfileScreenKt29()

    internal val lambda_10: @Composable () -> Unit = ComposableSingletonsProfileScreenKt2()

    internal val lambda_11: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt3()

    internal val lambda_12: @Composable () -> Unit = ComposableSingletonsProfileScreenKt4()

    /**
     * Two string literals are joined with + into one message. The color is read from the current
     * MaterialTheme's onSurface, so the text follows the active color scheme rather than a fixed
     * value.
     */
    internal val lambda_13: @Composable () -> Unit = {
        Text(
            text = "Failed to delete account. Please complete your active or disputed tasks and withdraw " +
                    "any remaining wallet balance before deleting your account.",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp
        )
    }

    /**
     * lambda_14 and lambda_16 render identical "Close" text but are separate instances.
     */
    internal val lambda_14: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    /**
     * The title joins an English label and text in other scripts with slashes. The non-Latin parts
     * are written as Unicode escapes, and the whole title is bold.
     */
    internal val lambda_15: @Composable () -> Unit = {
        Text(
            text = "Select Language / \u092d\u093e\u0937\u093e \u091a\u0941\u0928\u0947\u0902 / \u0a2d\u0a3e\u0a38\u0a3c\u0a3e \u0a1a\u0a41\u0a23\u0a4b",
            fontWeight = FontWeight.Bold
        )
    }

    internal val lambda_16: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    /**
     * Like the language title, this pairs an English label with escaped non-Latin text after a
     * slash and is shown in bold.
     */
    internal val lambda_17: @Composable () -> Unit = {
        Text(
            text = "Appearance & Theme / \u0925\u0940\u092e",
            fontWeight = FontWeight.Bold
        )
    }

    internal val lambda_18: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt10()

    internal val lambda_19: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt11()

    internal val lambda_20: @Composable () -> Unit = ComposableSingletonsProfileScreenKt13()

    internal val lambda_21: @Composable () -> Unit = ComposableSingletonsProfileScreenKt14()

    internal val lambda_22: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt15()

    internal val lambda_23: @Composable () -> Unit = ComposableSingletonsProfileScreenKt16()

    internal val lambda_24: @Composable () -> Unit = ComposableSingletonsProfileScreenKt17()

    internal val lambda_25: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt18()

    internal val lambda_26: @Composable () -> Unit = ComposableSingletonsProfileScreenKt19()

    internal val lambda_27: @Composable RowScope.() -> Unit = ComposableSingletonsProfileScreenKt20()

    internal val lambda_28: @Composable () -> Unit = ComposableSingletonsProfileScreenKt21()

    internal val lambda_29: @Composable () -> Unit = ComposableSingletonsProfileScreenKt22()
}
