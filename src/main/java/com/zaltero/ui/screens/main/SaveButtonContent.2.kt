package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.white

private class SaveButtonContent(private val isSavingUpi: MutableState<Boolean>) : @Composable
    (RowScope.() -> Unit) {
    @Composable
    override fun invoke(rowScope: RowScope): Unit {
        // The label becomes a 16dp spinner while a save runs; reading this state here recomposes
        // the button whenever the flag changes.
        if (isSavingUpi.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = white,
                strokeWidth = 2.dp
            )
        } else {
            Text("Save", color = white)
        }
    }
}
