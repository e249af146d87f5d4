package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.white

// Button content: star icon followed by the "Rate & Review Helper" label
internal val RateHelperButtonContent: @Composable RowScope.() -> Unit = {
	Icon(imageVector = Icons.Filled.Star, modifier = Modifier.size(18.dp), contentDescription = null, tint = Color(0xFFF59E0B))
	Spacer(modifier = Modifier.width(6.dp))
	Text("Rate & Review Helper", color = white, fontWeight = FontWeight.Bold)
}
