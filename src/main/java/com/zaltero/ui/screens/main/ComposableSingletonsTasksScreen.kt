package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.ui.theme.primary

/**
 * Shared composable lambdas used by the tasks screen. Named without the `$`: the Compose compiler
 * itself makes a class `ComposableSingletons$TasksScreenKt` for TasksScreen.kt.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsTasksScreenKt {

    /**
     * Created once and shared; the number is the group key Compose uses for this lambda, and false
     * means it is not tracked for replacement. The cast exposes it as a plain (Composer, Int)
     * function.
     */
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-446587684, false, ComposableSingletonsTasksScreenKt1)
            as Function2<Composer, Int, Unit>

    /**
     * Same pattern as lambda_1, with its own distinct key.
     */
    internal var lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(600788803, false, ComposableSingletonsTasksScreenKt2)
            as Function2<Composer, Int, Unit>

    // Content of the "Refresh" text button: icon, small gap, label.
    internal var lambda_3: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Refresh, "Refresh", Modifier.size(13.dp), primary)
        Spacer(Modifier.width(3.dp))
        Text("Refresh", color = primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Captures no state, so one instance is reused wherever the "All" label is shown.
     */
    internal var lambda_4: @Composable () -> Unit = {
        Text("All", fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
    }
}
