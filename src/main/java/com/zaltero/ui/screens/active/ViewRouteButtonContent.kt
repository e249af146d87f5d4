package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Label of the requester's route button. */
internal val ViewRouteButtonContent: @Composable (RowScope.() -> Unit) =
    {
        Icon(Icons.Filled.Map, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("View Route", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
