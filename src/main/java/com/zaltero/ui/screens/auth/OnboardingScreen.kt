/*
 * Renders a four-page introduction that the user pages through with one button, and hands control
 * back through onFinishOnboarding when it ends. OnboardingScreen owns the page index and the
 * collected language, draws a fixed frame (background pattern, progress dots, language toggle,
 * skip action, next button), and swaps the middle content by index. Each page composable receives
 * only the language and picks its text from it. Some of that text comes from Strings.get keys and
 * some from when expressions written inline, so a wording change may need both places. The
 * language lives in the shared LanguageRepository instance, so a change made here reaches every
 * other collector of currentLanguage.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.primaryContainer
import com.zaltero.ui.theme.primaryDark
import com.zaltero.ui.theme.secondaryDark
import com.zaltero.ui.theme.slate300
import com.zaltero.ui.theme.slate500
import com.zaltero.ui.theme.slate600
import org.jetbrains.compose.resources.painterResource
import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.bg_auth_pattern

/**
 * Stateless toward its caller: the only output is onFinishOnboarding, which both the skip button
 * and the final next press call, so the caller cannot tell whether the user skipped or finished.
 */
@Composable
fun OnboardingScreen(onFinishOnboarding: () -> Unit) {
    // Page index, kept in the range 0..3 because the next button increments it only while it is
    // below 3. It is held with remember, not rememberSaveable, so it lives only as long as this
    // composable stays in the composition.
    var currentStep by remember { mutableIntStateOf(0) }
    // Reading the repository flow through collectAsState makes the whole screen recompose whenever
    // the language changes, so every Strings.get call and inline when below picks up the new
    // language without further wiring.
    val currentLang by com.zaltero.data.repository.LanguageRepository.instance.currentLanguage.collectAsState()

    // The Surface supplies the theme background colour underneath the pattern image, and the Box
    // stacks the image and the content column on top of each other.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Decorative background with no content description. Crop fills the whole screen
            // without distortion, and the tint repaints the pattern in onBackground at 8% alpha,
            // so it stays faint in both light and dark schemes.
            Image(
                painter = painterResource(Res.drawable.bg_auth_pattern),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f))
            )
            // SpaceBetween together with the weighted middle Box pins the top row to the top and
            // the button to the bottom. The system bar paddings keep both clear of the status and
            // navigation bars before the 24dp inner margin is applied.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(24.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // Dots indicator & Skip Button row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Progress indicator: the active page becomes a 24x8 pill and the others stay
                    // 8x8. With a 4dp corner radius, an 8dp dot is a full circle. For example, at
                    // step 2 the third box is wide and primary, and the rest are slate300.
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The count of 4 must match the number of pages handled by the when
                        // further down; it is not derived from them.
                        repeat(4) { index ->
                            Box(
                                modifier = Modifier
                                    .size(if (currentStep == index) 24.dp else 8.dp, 8.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(if (currentStep == index) primary else slate300)
                            )
                        }
                    }

                    // Right-hand cluster holding the language toggle and then either the skip
                    // button or a placeholder.
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Language selector toggle
                        Surface(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .clickable(
                                    onClick = { 
                                        val next = when (currentLang) {
                                            // Tapping cycles the language ENGLISH to HINDI to
                                            // PUNJABI and back to ENGLISH. The when has no else,
                                            // so adding a value to AppLanguage will not compile
                                            // until this cycle gives it a successor.
                                            com.zaltero.domain.model.AppLanguage.ENGLISH -> com.zaltero.domain.model.AppLanguage.HINDI
                                            com.zaltero.domain.model.AppLanguage.HINDI -> com.zaltero.domain.model.AppLanguage.PUNJABI
                                            com.zaltero.domain.model.AppLanguage.PUNJABI -> com.zaltero.domain.model.AppLanguage.ENGLISH
                                        }
                                        com.zaltero.data.repository.LanguageRepository.instance.setLanguage(next)
                                    }
                                ),
                            shape = RoundedCornerShape(10.dp),
                            color = primaryContainer
                        ) {
                            // Each language is labelled in its own script, and any language other
                            // than HINDI or PUNJABI is shown as English.
                            Text(
                                text = if (currentLang == com.zaltero.domain.model.AppLanguage.HINDI) "हिंदी" else if (currentLang == com.zaltero.domain.model.AppLanguage.PUNJABI) "ਪੰਜਾਬੀ" else "English",
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                color = primaryDark,
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                        // Skip is only offered before the last page, because on step 3 the main
                        // button already finishes.
                        Spacer(modifier = Modifier.width(8.dp))
                        if (currentStep < 3) {
                            TextButton(onClick = onFinishOnboarding) {
                                Text(
                                    com.zaltero.ui.theme.Strings.get("skip", currentLang),
                                    color = slate500,
                                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
                                )
                            }
                        } else {
                            // Placeholder used when skip is hidden, so the right-hand cluster
                            // keeps some width on the last page.
                            Spacer(modifier = Modifier.size(48.dp))
                        }
                    }
                }

                // Content step block
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    // The when has no else; an index outside 0..3 would render an empty area, but
                    // the button logic never produces one.
                    when (currentStep) {
                        0 -> OnboardingStep1(currentLang)
                        1 -> OnboardingStep2(currentLang)
                        2 -> OnboardingStep3(currentLang)
                        3 -> OnboardingStep4(currentLang)
                    }
                }

                // Next Button
                Button(
                    onClick = {
                        if (currentStep < 3) {
                            // Steps forward one page with no way back. From step 0, three presses
                            // reach step 3, and the fourth press goes to the else branch.
                            currentStep++
                        } else {
                            // Called only on the last page, the same callback the skip button
                            // invokes directly.
                            onFinishOnboarding()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primary)
                ) {
                    // The button label switches from the next_step key to get_started on the last
                    // page, following the same currentStep < 3 test as the click handler, so the
                    // label and the action always agree.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = if (currentStep < 3) com.zaltero.ui.theme.Strings.get("next_step", currentLang) else com.zaltero.ui.theme.Strings.get("get_started", currentLang),
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Decorative arrow with no content description; the label text carries the
                        // meaning.
                        Icon(Icons.Filled.ArrowForward, contentDescription = null, modifier = Modifier.size(20.dp))
                    }
                }
            }
        }
    }
}

/**
 * First page: a tinted block, a tagline from the shared Strings table, and a localized
 * description.
 */
@Composable
private fun OnboardingStep1(language: com.zaltero.domain.model.AppLanguage) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // Empty 100dp rounded square in primaryContainer, drawn as a visual block with no content.
        Surface(modifier = Modifier.size(100.dp), shape = RoundedCornerShape(28.dp), color = primaryContainer) {}
        Spacer(modifier = Modifier.height(32.dp))
        // The headline uses the app_tagline key, so its wording is edited in Strings, not in this
        // file.
        Text(
            text = com.zaltero.ui.theme.Strings.get("app_tagline", language),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.ExtraBold)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The description is localized inline. The else branch catches ENGLISH and anything that
        // is neither HINDI nor PUNJABI.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "दवा, राशन, पिकअप या कोई भी काम? 30 सेकंड में पोस्ट करें और पास के पड़ोसी से तुरंत मदद पाएं।"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਦਵਾਈਆਂ, ਰਾਸ਼ਨ, ਪਿਕਅੱਪ ਜਾਂ ਕੋਈ ਵੀ ਕੰਮ? 30 ਸਕਿੰਟਾਂ ਵਿੱਚ ਪੋਸਟ ਕਰੋ ਅਤੇ ਨੇੜਲੇ ਮਦਦਗਾਰ ਤੋਂ ਸਹਾਇਤਾ ਲਓ।"
                else -> "Need a pickup, pharmacy delivery, errand, or urgent help? Post it in 30 seconds and let someone nearby complete it."
            },
            color = slate500,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Second page: a heading and two cards contrasting the two roles a user can take.
 */
@Composable
private fun OnboardingStep2(language: com.zaltero.domain.model.AppLanguage) {
    // Top arrangement, unlike the other pages, so the taller card stack starts right under the
    // heading.
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The heading is localized inline, not through Strings.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "टास्कज़ का उपयोग करने के दो तरीके"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਟਾਸਕਜ਼ ਵਰਤਣ ਦੇ ਦੋ ਤਰੀਕੇ"
                else -> "Two Ways to Use Zaltero"
            },
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The first card uses primaryContainer with primaryDark text and icon, which sets it apart
        // visually from the second card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = primaryContainer)
        ) {
            Row(
                modifier = Modifier.padding(18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(Icons.Filled.Handshake, contentDescription = null, tint = primaryDark, modifier = Modifier.size(36.dp))
                Spacer(modifier = Modifier.width(16.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The card title comes from the need_help key, while the body below is inline
                    // text.
                    Text(
                        text = com.zaltero.ui.theme.Strings.get("need_help", language),
                        color = primaryDark,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = when (language) {
                            com.zaltero.domain.model.AppLanguage.HINDI -> "काम पोस्ट करें, बजट तय करें और काम पूरा होने पर सुरक्षित भुगतान करें।"
                            com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਕੰਮ ਪੋਸਟ ਕਰੋ, ਬਜਟ ਤੈਅ ਕਰੋ ਅਤੇ ਕੰਮ ਪੂਰਾ ਹੋਣ 'ਤੇ ਸੁਰੱਖਿਅਤ ਭੁਗਤਾਨ ਕਰੋ।"
                            else -> "Post an errand, specify budget, and pay safely upon delivery."
                        },
                        color = slate600,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        // Gap between the two cards.
        Spacer(modifier = Modifier.height(14.dp))
        // The second card uses the surfaceVariant pair of colours, with secondaryDark for the
        // icon.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Row(
                modifier = Modifier.padding(18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(Icons.Filled.Payments, contentDescription = null, tint = secondaryDark, modifier = Modifier.size(36.dp))
                Spacer(modifier = Modifier.width(16.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The card title comes from the earn_helping key; the body below is inline
                    // text.
                    Text(
                        text = com.zaltero.ui.theme.Strings.get("earn_helping", language),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = when (language) {
                            com.zaltero.domain.model.AppLanguage.HINDI -> "अपने रास्ते में पड़ने वाले काम चुनें और अपने समय पर कमाई करें।"
                            com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਆਪਣੇ ਰਸਤੇ ਦੇ ਕੰਮ ਚੁਣੋ ਅਤੇ ਆਪਣੇ ਸਮੇਂ ਅਨੁਸਾਰ ਕਮਾਈ ਕਰੋ।"
                            else -> "Find tasks along your route and earn quick payouts on your schedule."
                        },
                        color = slate600,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Third page: explains why location is used, with a circular placeholder in place of the first
 * page's rounded square.
 */
@Composable
private fun OnboardingStep3(language: com.zaltero.domain.model.AppLanguage) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // Empty 100dp circle in primaryContainer, with no content.
        Surface(modifier = Modifier.size(100.dp), shape = CircleShape, color = primaryContainer) {}
        Spacer(modifier = Modifier.height(32.dp))
        // Both the heading and the body are localized inline, falling back to English through
        // else.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "लोकेशन की पहचान"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਲੋਕੇਸ਼ਨ ਜਾਣਕਾਰੀ"
                else -> "Location Awareness"
            },
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // This text only explains the use of location; nothing on this page requests it.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "हम आपके आस-पास होने वाले काम दिखाने और पिकअप व डिलीवरी में मदद करने के लिए लोकेशन का उपयोग करते हैं।"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਅਸੀਂ ਤੁਹਾਡੇ ਆਸ-ਪਾਸ ਦੇ ਕੰਮ ਦਿਖਾਉਣ ਅਤੇ ਪਿਕਅੱਪ ਤੇ ਡਿਲੀਵਰੀ ਵਿੱਚ ਮਦਦ ਲਈ ਲੋਕੇਸ਼ਨ ਦੀ ਵਰਤੋਂ ਕਰਦੇ ਹਾਂ।"
                else -> "We use your location to show tasks happening right around your block and help helpers navigate to pickup and delivery spots."
            },
            color = slate500,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Fourth and last page: same layout as the third page, but with text about trust features.
 * Reaching it hides the skip button and changes the next label to get_started.
 */
@Composable
private fun OnboardingStep4(language: com.zaltero.domain.model.AppLanguage) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // Same empty circle as on the third page.
        Surface(modifier = Modifier.size(100.dp), shape = CircleShape, color = primaryContainer) {}
        Spacer(modifier = Modifier.height(32.dp))
        // The heading is localized inline, with English as the else fallback.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "विश्वसनीय समुदाय"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਭਰੋਸੇਮੰਦ ਭਾਈਚਾਰਾ"
                else -> "Simple, Trusted Community"
            },
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The body is localized inline, with English as the else fallback.
        Text(
            text = when (language) {
                com.zaltero.domain.model.AppLanguage.HINDI -> "सत्यापित प्रोफाइल, समीक्षाएं और एस्क्रो भुगतान सुरक्षा हर कार्य को सुरक्षित और विश्वसनीय बनाती हैं।"
                com.zaltero.domain.model.AppLanguage.PUNJABI -> "ਪ੍ਰਮਾਣਿਤ ਪ੍ਰੋਫਾਈਲ, ਰੀਵਿਊ ਅਤੇ ਐਸਕਰੋ ਭੁਗਤਾਨ ਸੁਰੱਖਿਆ ਹਰ ਕੰਮ ਨੂੰ ਸੁਰੱਖਿਅਤ ਅਤੇ ਭਰੋਸੇਯੋਗ ਬਣਾਉਂਦੀ ਹਨ।"
                else -> "Verified profiles, transparent reviews, and payment escrow protection keep every task safe and reliable."
            },
            color = slate500,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
