/*
 * Draws the preferences block of a lazy list item: a 16 dp gap, a section title in the current
 * language, then one rounded card with three menu rows split by thin dividers. The language and
 * theme rows change no settings themselves. Clicking either one only sets the shared
 * showLanguageDialog or showThemeDialog flag to true, and the notifications row calls the supplied
 * callback. Language and role are fixed when the section is built. The theme mode is read from a
 * State during composition, so a theme change updates the icon and subtitle without a new
 * instance.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.data.local.AppThemeMode
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole

// ── Preferences ───────────────────────────────────────────────────────────────
class PreferencesSection(
    private val currentLanguage: AppLanguage,
    private val currentRole: UserRole,
    private val onNotificationsClick: () -> Unit,
    private val showLanguageDialog: MutableState<Boolean>,
    private val currentThemeMode: State<AppThemeMode>,
    private val showThemeDialog: MutableState<Boolean>
) {
    /**
     * Called with a LazyItemScope so the section can be emitted as one list item; the with block
     * makes that scope the receiver for the calls below.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        Spacer(Modifier.height(16.dp))
        ProfileSectionTitle(
            when (currentLanguage) {
                // Only HINDI and PUNJABI get their own text; every other AppLanguage value falls
                // through to the English title.
                AppLanguage.HINDI -> "ऐप सेटिंग्स"
                AppLanguage.PUNJABI -> "ਐਪ ਸੈਟਿੰਗਾਂ"
                else -> "Preferences"
            }
        )
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column {
                // The title lists all three languages and does not depend on the selection; only
                // the subtitle follows currentLanguage. The click just sets the dialog flag, and
                // this class never sets it back to false.
                ProfileMenuItem(
                    icon = Icons.Filled.Language,
                    title = "App Language / भाषा / ਭਾਸ਼ਾ",
                    subtitle = when (currentLanguage) {
                        AppLanguage.HINDI   -> "हिन्दी (चयनित)"
                        AppLanguage.PUNJABI -> "ਪੰਜਾਬੀ (ਚੁਣੀ ਗਈ)"
                        else                -> "English (Selected)"
                    },
                    onClick = { showLanguageDialog.value = true }
                )
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                // Reading currentThemeMode.value here subscribes this composition to the State.
                // These when expressions have no else branch, so a new AppThemeMode constant stops
                // compilation until this and the subtitle below handle it.
                ProfileMenuItem(
                    icon = when (currentThemeMode.value) {
                        AppThemeMode.LIGHT   -> Icons.Filled.LightMode
                        AppThemeMode.DARK    -> Icons.Filled.DarkMode
                        AppThemeMode.SYSTEM  -> Icons.Filled.BrightnessAuto
                    },
                    title = when (currentLanguage) {
                        AppLanguage.HINDI   -> "थीम और दिखावट (Theme)"
                        AppLanguage.PUNJABI -> "ਥੀਮ ਅਤੇ ਦਿਖਾਵਟ"
                        else                -> "Appearance & Theme"
                    },
                    subtitle = when (currentThemeMode.value) {
                        // Example: SYSTEM gives the BrightnessAuto icon and the System Default
                        // subtitle; these subtitles stay in English for every language.
                        AppThemeMode.LIGHT   -> "Light Mode ☀️ (Active)"
                        AppThemeMode.DARK    -> "Dark Mode 🌙 (Active)"
                        AppThemeMode.SYSTEM  -> "System Default ⚙️ (Follows OS)"
                    },
                    onClick = { showThemeDialog.value = true }
                )
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                // The subtitle depends only on role: HELPER gets the task chime text, and every
                // other UserRole gets the task update text. The click is passed straight to
                // onNotificationsClick.
                ProfileMenuItem(
                    icon = Icons.Filled.Notifications,
                    title = when (currentLanguage) {
                        AppLanguage.HINDI   -> "सूचनाएं और अलर्ट"
                        AppLanguage.PUNJABI -> "ਸੂਚਨਾਵਾਂ ਅਤੇ ਅਲਰਟ"
                        else                -> "Notifications & Alerts"
                    },
                    subtitle = if (currentRole == UserRole.HELPER) "New task chime & urgent errand alerts"
                    else "Task update and delivery confirmation alerts",
                    onClick = onNotificationsClick
                )
            }
        }
    }
}
