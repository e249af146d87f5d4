/*
 * Renders a three-option segmented control for picking a user role, with a rounded pill that
 * slides behind the chosen option. RoleSwitch keeps a local animatingRole that starts from
 * RoleSwitchState.previousRole, falling back to currentRole when that is null. An effect then
 * copies currentRole into both, so the pill glides from the last-shown slot to the current one.
 * Taps only report a role through onRoleChanged, so the caller must pass the new currentRole back
 * before anything moves or recolors. Labels are looked up by key and language through Strings.get,
 * and option colors fade over 200 ms.
 */
package com.zaltero.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.theme.Strings
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.slate400
import com.zaltero.ui.theme.slate500
import org.jetbrains.compose.resources.painterResource
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.ic_social_handshake

/** Platform-aware font size for RoleSwitch labels */
private val RoleSwitchFontSize: Float
    get() = when {
        // The platform name is compared as a plain string, so any value other than exactly "iOS"
        // gets 11.5. The first two labels use this value for both fontSize and lineHeight, while
        // the social label uses it only for fontSize.
        ZalteroPlatform.platformName == "iOS" -> 10.5f
        else -> 11.5f
    }


@Composable
fun RoleSwitch(
    currentRole: UserRole,
    onRoleChanged: (UserRole) -> Unit,
    currentLanguage: AppLanguage = AppLanguage.ENGLISH,
    modifier: Modifier = Modifier
) {
    // Start from the previously selected role so the indicator animates to the current one
    var animatingRole by remember { mutableStateOf(RoleSwitchState.previousRole ?: currentRole) }

    // Keyed on currentRole, so this runs after the first composition and again on each role
    // change. On first composition the pill is first placed at the previous role's slot, then this
    // assignment gives animateDpAsState a new target and it animates. Writing previousRole
    // afterwards means a freshly created switch elsewhere starts from this role.
    LaunchedEffect(currentRole) {
        animatingRole = currentRole
        RoleSwitchState.previousRole = currentRole
    }

    // Colors and font weights follow currentRole right away, while the pill follows animatingRole,
    // which catches up one effect later.
    val isDark = isSystemInDarkTheme()
    // POSTER makes all three flags false, so no label is highlighted, yet the pill still sits in
    // the first slot.
    val isRequester = currentRole == UserRole.REQUESTER
    val isHelper = currentRole == UserRole.HELPER
    val isSocial = currentRole == UserRole.SOCIAL

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(4.dp)
    ) {
        // Animated indicator pill background
        // Offset and width are calculated as percentage/ratio of the available inner width
        BoxWithConstraints(modifier = Modifier.matchParentSize()) {
            // 3 pills + 2 gaps of 3dp each
            val trackWidth = maxWidth - 6.dp
            // Example: if the padded inner width is 300dp, trackWidth is 294dp and each slot is
            // 98dp, giving pill offsets of 0, 101 and 202dp. The pill's right edge then lands
            // exactly at 300dp.
            val availableWidth = trackWidth / 3

            // The 3dp and 6dp terms are the one or two 3dp spacers that sit before the helper and
            // social options in the row below. Both places must change together, or the pill
            // drifts off its option. POSTER shares the first slot with REQUESTER.
            val targetOffset = when (animatingRole) {
                UserRole.REQUESTER, UserRole.POSTER -> 0.dp
                UserRole.HELPER -> 3.dp + availableWidth
                UserRole.SOCIAL -> (availableWidth * 2) + 6.dp
            }

            // The first composition snaps to the initial target with no animation. Later target
            // changes run a 300 ms eased tween, and a change that arrives mid-animation continues
            // from the pill's current position.
            val animatedOffset by animateDpAsState(
                targetValue = targetOffset,
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                label = "indicatorOffset"
            )

            // Drawn before the options row inside the outer Box, so it sits underneath the
            // transparent options. The shadow depth keys off currentRole, not animatingRole, so it
            // switches at once while the pill is still moving.
            Box(
                modifier = Modifier
                    .offset(x = animatedOffset)
                    .width(availableWidth)
                    .fillMaxHeight()
                    .shadow(
                        elevation = if (currentRole == UserRole.SOCIAL) 3.dp else 2.dp,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
            )
        }

        // Options Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // REQUESTER Option
            val requesterTextColor by animateColorAsState(
                targetValue = if (isRequester) primary else (if (isDark) slate400 else slate500),
                animationSpec = tween(durationMillis = 200),
                label = "reqText"
            )
            
            // Each option takes weight 1f beside two fixed 3dp spacers, so each gets (inner width
            // - 6dp) / 3, the same width as the pill. The transparent background lets the pill
            // show through. The click reports REQUESTER even when it is already selected.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Transparent)
                    .clickable { onRoleChanged(UserRole.REQUESTER) }
                    .padding(horizontal = 2.dp, vertical = 9.dp), // py-[9px]
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description because the label text next to it names the
                // option.
                Icon(
                    imageVector = Icons.Filled.Handshake,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = requesterTextColor
                )
                Spacer(modifier = Modifier.width(4.dp)) // gap-1
                // No wrapping, a single line and ellipsis keep a long translation from growing the
                // row's height. A line height equal to the font size keeps the pill compact.
                Text(
                    text = Strings.get("need_help", currentLanguage),
                    color = requesterTextColor,
                    fontSize = RoleSwitchFontSize.sp,
                    fontWeight = if (isRequester) FontWeight.Bold else FontWeight.Medium,
                    lineHeight = RoleSwitchFontSize.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            // This gap must stay 3dp to match the offset math used for the pill.
            Spacer(modifier = Modifier.width(3.dp))

            // HELPER Option
            val helperTextColor by animateColorAsState(
                targetValue = if (isHelper) primary else (if (isDark) slate400 else slate500),
                animationSpec = tween(durationMillis = 200),
                label = "helperText"
            )
            
            // Same layout and click behavior as the requester option, but it reports HELPER.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Transparent)
                    .clickable { onRoleChanged(UserRole.HELPER) }
                    .padding(horizontal = 2.dp, vertical = 9.dp), // py-[9px]
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Payments,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = helperTextColor
                )
                Spacer(modifier = Modifier.width(4.dp)) // gap-1
                // Bold versus Medium weight follows isHelper, so the weight switches instantly
                // while the color fades.
                Text(
                    text = Strings.get("earn_helping", currentLanguage),
                    color = helperTextColor,
                    fontSize = RoleSwitchFontSize.sp,
                    fontWeight = if (isHelper) FontWeight.Bold else FontWeight.Medium,
                    lineHeight = RoleSwitchFontSize.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            // This second 3dp gap is the extra 3dp added to the social slot's offset.
            Spacer(modifier = Modifier.width(3.dp))

            // SOCIAL IRL Option
            val socialBgColor by animateColorAsState(
                targetValue = if (isSocial) Color.Transparent
                              else Color(0xFF6366F1).copy(alpha = if (isDark) 0.16f else 0.08f),
                animationSpec = tween(durationMillis = 200),
                label = "socialBg"
            )
            
            // Social also has a text color transition applied just like the other two options
            val socialTextColor by animateColorAsState(
                targetValue = if (isDark) {
                    // In dark theme the text uses lighter tints than in light theme. While social
                    // is selected, the gradient label below is shown instead, so this color only
                    // appears when the option is not selected.
                    if (isSocial) Color(0xFFC7D2FE) else slate400
                } else {
                    if (isSocial) Color(0xFF312E81) else slate500
                },
                animationSpec = tween(durationMillis = 200),
                label = "socialText"
            )
            
            // The social option always has a border, and it is stronger when selected. When not
            // selected it also has a faint tinted background, which fades to transparent on
            // selection so the pill shows through. Its vertical padding is 7dp rather than 9dp
            // because its 20dp image is taller than the 14dp icons, which keeps the row heights
            // close.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .border(
                        BorderStroke(
                            1.dp,
                            if (isSocial) {
                                if (isDark) Color(0xFFA5B4FC).copy(alpha = 0.6f) else Color(0xFF818CF8).copy(alpha = 0.5f)
                            } else {
                                if (isDark) Color(0xFF818CF8).copy(alpha = 0.35f) else Color(0xFF6366F1).copy(alpha = 0.22f)
                            }
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .background(socialBgColor)
                    .clickable { onRoleChanged(UserRole.SOCIAL) }
                    .padding(horizontal = 2.dp, vertical = 7.dp), // py-[7px] instead of 9px
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image is drawn with its own colors rather than tinted, and unlike the icons
                // it carries its own content description.
                Image(
                    painter = painterResource(Res.drawable.ic_social_handshake),
                    contentDescription = "Social IRL",
                    modifier = Modifier.size(20.dp) // img:size-5 equivalent
                )
                Spacer(modifier = Modifier.width(4.dp)) // gap-1
                
                // The selected label paints a three-stop linear gradient through TextStyle.brush
                // instead of a color, so it swaps in at once rather than fading like the other
                // labels. Neither social label sets lineHeight, unlike the other two.
                if (isSocial) {
                    // Text gradient using Brush
                    Text(
                        text = Strings.get("social_tab", currentLanguage),
                        fontSize = RoleSwitchFontSize.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = TextStyle(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFF6366F1), Color(0xFF8B5CF6), Color(0xFFA78BFA))
                            )
                        )
                    )
                } else {
                    Text(
                        text = Strings.get("social_tab", currentLanguage),
                        color = socialTextColor,
                        fontSize = RoleSwitchFontSize.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
