/*
 * Shows a centred brand header and spinner on a role-tinted background, then calls the finish
 * callback once after a fixed wait. The wait runs in a LaunchedEffect keyed on Unit, so
 * recomposition does not restart it. rememberUpdatedState makes that single call reach whichever
 * callback was passed most recently.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.ZalteroBrandHeader
import com.zaltero.ui.theme.PrimaryContainer
import com.zaltero.ui.theme.SecondaryContainer
import kotlinx.coroutines.delay

/** Brand splash: shows the logo for a moment, then hands over to [onSplashFinished] (the auth redirect). */
@Composable
fun SplashScreen(currentRole: UserRole, onSplashFinished: () -> Unit) {
    // Tracks the latest onSplashFinished, so the long-running effect below never calls a stale
    // lambda captured at first composition.
    val finish by rememberUpdatedState(onSplashFinished)
    LaunchedEffect(Unit) {
        // Waits 1200 ms; if the screen leaves composition first, the coroutine is cancelled and
        // finish is never called.
        delay(1200)
        finish()
    }
    // The social side keeps its own colour from the first frame.
    val background = if (currentRole == UserRole.SOCIAL) SecondaryContainer else PrimaryContainer
    Column(
        modifier = Modifier.fillMaxSize().background(background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ZalteroBrandHeader(logoSize = 56.dp)
        Spacer(Modifier.height(32.dp))
        CircularProgressIndicator()
    }
}
