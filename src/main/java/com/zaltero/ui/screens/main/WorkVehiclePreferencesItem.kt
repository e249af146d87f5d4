/*
 * Renders a work and vehicle preferences section inside a lazy list item: a localized title, then
 * a card with two tappable rows. The rows summarize the user's operating radius and preferred
 * categories. Tapping a row only sets the caller's MutableState flag to true, so the caller owns
 * opening the matching dialog. Labels switch on currentLanguage, and any language other than Hindi
 * or Punjabi gets English.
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
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Radar
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.User

@Composable
internal fun LazyItemScope.WorkVehiclePreferencesItem(
    currentLanguage: AppLanguage,
    user: User?,
    showRadiusDialog: MutableState<Boolean>,
    showCategoriesDialog: MutableState<Boolean>) {
    // Adds vertical space between this section and the list item before it.
    Spacer(modifier = Modifier.height(16.dp))
    ProfileSectionTitle(
        when (currentLanguage) {
            AppLanguage.HINDI -> "\u0915\u093e\u0930\u094d\u092f \u0935 \u0935\u093e\u0939\u0928 \u092a\u094d\u0930\u093e\u0925\u092e\u093f\u0915\u0924\u093e\u090f\u0902"
            AppLanguage.PUNJABI -> "\u0a15\u0a70\u0a2e \u0a05\u0a24\u0a47 \u0a35\u0a3e\u0a39\u0a28 \u0a24\u0a30\u0a1c\u0a40\u0a39\u0a3e\u0a02"
            else -> "Work & Vehicle Preferences"
        }
    )
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column {
            // When user is null, the subtitle falls back to the 10 km default and reads "Within 10
            // km of current location". The subtitle text stays in English for every language.
            ProfileMenuItem(
                Icons.Filled.Radar,
                when (currentLanguage) {
                    AppLanguage.HINDI -> "\u0915\u093e\u092e \u0915\u093e \u0926\u093e\u092f\u0930\u093e (\u0930\u0947\u0921\u093f\u092f\u0938)"
                    AppLanguage.PUNJABI -> "\u0a15\u0a70\u0a2e \u0a26\u0a3e \u0a26\u0a3e\u0a07\u0a30\u0a3e"
                    else -> "Operating Radius"
                },
                "Within ${user?.operatingRadius ?: 10} km of current location",
                { showRadiusDialog.value = true }
            )
            // A thin, faded outline-colored divider separates the two rows.
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
            )
            // Held in a local value so the isNullOrEmpty check smart-casts it for joinToString. A
            // null or empty list shows "None selected", and a list such as [A, B] shows "A, B".
            val preferredCategories = user?.preferredCategories
            ProfileMenuItem(
                Icons.Filled.Category,
                when (currentLanguage) {
                    AppLanguage.HINDI -> "\u092a\u0938\u0902\u0926\u0940\u0926\u093e \u0936\u094d\u0930\u0947\u0923\u093f\u092f\u093e\u0902"
                    AppLanguage.PUNJABI -> "\u0a2a\u0a38\u0a70\u0a26\u0a40\u0a26\u0a3e \u0a38\u0a3c\u0a4d\u0a30\u0a47\u0a23\u0a40\u0a06\u0a02"
                    else -> "Preferred Categories"
                },
                if (!preferredCategories.isNullOrEmpty()) preferredCategories.joinToString(", ") else "None selected",
                { showCategoriesDialog.value = true }
            )
        }
    }
}
