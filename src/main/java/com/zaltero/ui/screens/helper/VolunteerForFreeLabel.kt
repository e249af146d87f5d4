package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** Label of the free (community) accept. */
internal val VolunteerForFreeLabel: @Composable (RowScope.() -> Unit) =
    { Text("Volunteer for Free", fontSize = 13.sp) }
