package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** Label of the route map link. */
internal val ViewRouteLabel: @Composable (RowScope.() -> Unit) =
    { Text("View Route", fontSize = 12.sp) }
