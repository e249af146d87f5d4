/*
 * Builds a localized trust section for a lazy list: a heading above a card that holds three icon
 * rows separated by thin dividers. Every visible string is picked by the same check on
 * currentLanguage, so the whole section switches language together. The chosen title and
 * description go, with an icon, into each TrustItemRow call. No state is kept; the output depends
 * only on currentLanguage and the theme.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zaltero.domain.model.AppLanguage

/**
 * As an extension on LazyItemScope, this can only be called where that scope is the receiver, such
 * as inside an item block of a lazy list. It emits its Spacer, Text, Spacer and Card one after
 * another into the caller's item content.
 */
@Composable
internal fun LazyItemScope.NearbyTrustItem(currentLanguage: AppLanguage) {
    // Separates the section from whatever comes before it in the list.
    Spacer(modifier = Modifier.height(24.dp))
    // HINDI is tested first, then PUNJABI, and any other AppLanguage value falls through to the
    // English text. The same three-way chain is repeated for all seven strings, so supporting
    // another language means adding a branch to each one.
    Text(
        text = if (currentLanguage == AppLanguage.HINDI) "Nearby \u0938\u0941\u0930\u0915\u094d\u0937\u093e \u0935 \u092d\u0930\u094b\u0938\u093e"
        else if (currentLanguage == AppLanguage.PUNJABI) "Nearby \u0a38\u0a41\u0a30\u0a71\u0a16\u0a3f\u0a06 \u0a05\u0a24\u0a47 \u0a2d\u0a30\u0a4b\u0a38\u0a3e"
        else "Why Neighbors Trust Nearby",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colorScheme.onBackground,
        modifier = Modifier.padding(horizontal = 16.dp)
    )
    // At 10dp against the 24dp above, this keeps the heading visually closer to the card it titles
    // than to the preceding content.
    Spacer(modifier = Modifier.height(10.dp))
    // fillMaxWidth comes before padding, so the card spans the item's width and is then inset 16dp
    // on each side. The heading uses the same 16dp horizontal padding, so their left edges line
    // up.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // spacedBy puts 14dp between every child, dividers included, so each divider gets 14dp
        // above and below it. The 16dp padding also sets the gap between the card's edges and the
        // first and last rows.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each row gets an icon plus a title and a description, both chosen by the same
            // language chain as the heading.
            TrustItemRow(
                icon = Icons.Filled.Lock,
                title = if (currentLanguage == AppLanguage.HINDI) "100% \u090f\u0938\u094d\u0915\u094d\u0930\u094b \u0938\u0941\u0930\u0915\u094d\u0937\u093e"
                else if (currentLanguage == AppLanguage.PUNJABI) "100% \u0a10\u0a38\u0a15\u0a30\u0a4b \u0a38\u0a41\u0a30\u0a71\u0a16\u0a3f\u0a06"
                else "100% Escrow Protection",
                description = if (currentLanguage == AppLanguage.HINDI) "\u092a\u0948\u0938\u0947 \u0938\u0941\u0930\u0915\u094d\u0937\u093f\u0924 \u0930\u0916\u0947 \u091c\u093e\u0924\u0947 \u0939\u0948\u0902 \u0914\u0930 \u0915\u0947\u0935\u0932 \u0906\u092a\u0915\u0940 \u0938\u0902\u0924\u0941\u0937\u094d\u091f\u093f \u0915\u0947 \u092c\u093e\u0926 \u091f\u094d\u0930\u093e\u0902\u0938\u092b\u0930 \u0939\u094b\u0924\u0947 \u0939\u0948\u0902\u0964"
                else if (currentLanguage == AppLanguage.PUNJABI) "\u0a2a\u0a48\u0a38\u0a47 \u0a38\u0a41\u0a30\u0a71\u0a16\u0a3f\u0a05\u0a24 \u0a30\u0a71\u0a16\u0a47 \u0a1c\u0a3e\u0a02\u0a26\u0a47 \u0a39\u0a28 \u0a05\u0a24\u0a47 \u0a24\u0a41\u0a39\u0a3e\u0a21\u0a40 \u0a2a\u0a41\u0a38\u0a3c\u0a1f\u0a40 \u0a24\u0a4b\u0a02 \u0a2c\u0a3e\u0a05\u0a26 \u0a39\u0a40 \u0a1c\u0a3e\u0a30\u0a40 \u0a39\u0a41\u0a70\u0a26\u0a47 \u0a39\u0a28\u0964"
                else "Payment is safely held in escrow until you confirm delivery."
            )
            // Dividers sit only between rows, so three rows get two dividers. The outline color at
            // 0.3 alpha keeps the line faint against the surface container.
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
            TrustItemRow(
                icon = Icons.Filled.VerifiedUser,
                title = if (currentLanguage == AppLanguage.HINDI) "\u0938\u0924\u094d\u092f\u093e\u092a\u093f\u0924 \u092e\u0926\u0926\u0917\u093e\u0930"
                else if (currentLanguage == AppLanguage.PUNJABI) "\u0a2a\u0a4d\u0a30\u0a2e\u0a3e\u0a23\u0a3f\u0a24 \u0a2e\u0a26\u0a26\u0a17\u0a3e\u0a30"
                else "Verified Community Helpers",
                description = if (currentLanguage == AppLanguage.HINDI) "\u0938\u092d\u0940 \u090f\u0915\u094d\u091f\u093f\u0935 \u0939\u0947\u0932\u094d\u092a\u0930 \u092b\u094b\u0928 \u0914\u0930 \u0906\u0908\u0921\u0940 \u0926\u094d\u0935\u093e\u0930\u093e \u0938\u0924\u094d\u092f\u093e\u092a\u093f\u0924 \u0915\u093f\u090f \u091c\u093e\u0924\u0947 \u0939\u0948\u0902\u0964"
                else if (currentLanguage == AppLanguage.PUNJABI) "\u0a38\u0a3e\u0a30\u0a47 \u0a10\u0a15\u0a1f\u0a3f\u0a35 \u0a2e\u0a26\u0a26\u0a17\u0a3e\u0a30 \u0a2b\u0a3c\u0a4b\u0a28 \u0a05\u0a24\u0a47 \u0a06\u0a08\u0a21\u0a40 \u0a2a\u0a4d\u0a30\u0a2e\u0a3e\u0a23\u0a3f\u0a24 \u0a39\u0a41\u0a70\u0a26\u0a47 \u0a39\u0a28\u0964"
                else "All helpers are identity and phone verified."
            )
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
            // This is the last row, so no divider follows it and the column ends with the card's
            // 16dp bottom padding.
            TrustItemRow(
                icon = Icons.Filled.DirectionsCar,
                title = if (currentLanguage == AppLanguage.HINDI) "\u0932\u094b\u0915\u0932 \u0930\u093e\u0907\u0921 \u0935 \u0915\u0948\u092c \u0938\u0930\u094d\u0935\u093f\u0938"
                else if (currentLanguage == AppLanguage.PUNJABI) "\u0a32\u0a4b\u0a15\u0a32 \u0a30\u0a3e\u0a08\u0a21 \u0a05\u0a24\u0a47 \u0a15\u0a48\u0a2c"
                else "Local Rides & Errands",
                description = if (currentLanguage == AppLanguage.HINDI) "\u0915\u0948\u092c, \u0911\u091f\u094b \u092f\u093e \u092a\u093e\u0930\u094d\u0938\u0932 \u0915\u0947 \u0932\u093f\u090f \u0915\u0941\u091b \u0939\u0940 \u092e\u093f\u0928\u091f\u094b\u0902 \u092e\u0947\u0902 \u0928\u091c\u0926\u0940\u0915\u0940 \u0939\u0947\u0932\u094d\u092a\u0930 \u092a\u093e\u090f\u0902\u0964"
                else if (currentLanguage == AppLanguage.PUNJABI) "\u0a15\u0a48\u0a2c, \u0a06\u0a1f\u0a4b \u0a1c\u0a3e\u0a02 \u0a2a\u0a3e\u0a30\u0a38\u0a32 \u0a32\u0a08 \u0a2e\u0a3f\u0a70\u0a1f\u0a3e\u0a02 \u0a35\u0a3f\u0a71\u0a1a \u0a28\u0a47\u0a5c\u0a32\u0a3e \u0a2e\u0a26\u0a26\u0a17\u0a3e\u0a30 \u0a32\u0a71\u0a2d\u0a4b\u0964"
                else "Find nearby helpers for quick cab rides, pickups, or errands."
            )
        }
    }
}
