/*
 * Supplies the app's on-screen text in English, Hindi and Punjabi. General labels sit in a nested
 * map that is looked up by string key and then by language, and a miss falls back to the key
 * itself. Task categories and statuses have their own functions instead. Those functions take
 * English from a property on the enum and hard-code the other two languages in `when` branches.
 * The object stores no current language, so every caller passes the active `AppLanguage` on each
 * call.
 */
package com.zaltero.ui.theme

import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus

/**
 * A stateless singleton: switching language only means passing a different `AppLanguage` value,
 * and nothing here needs resetting.
 */
object Strings {

    /**
     * The outer key is the lookup key used by `get`, and the inner map pairs each language with
     * its text. Every entry shown lists all three languages, but nothing enforces that, so a
     * missing language only appears at runtime as the raw key. With Kotlin's `mapOf`, a repeated
     * key keeps its last pair, so a duplicated key silently replaces the earlier entry.
     */
    private val translations: Map<String, Map<AppLanguage, String>> = mapOf(

        "app_tagline" to mapOf(
            AppLanguage.ENGLISH to "Help out. Hang out.",
            AppLanguage.HINDI to "पास के लोगों से छोटे काम करवाएं",
            AppLanguage.PUNJABI to "ਨੇੜਲੇ ਲੋਕਾਂ ਤੋਂ ਛੋਟੇ ਕੰਮ ਕਰਵਾਓ"
        ),
        // Onboarding buttons, worded as the onboarding label pieces word them.
        "skip" to mapOf(AppLanguage.ENGLISH to "Skip", AppLanguage.HINDI to "छोड़ें", AppLanguage.PUNJABI to "ਛੱਡੋ"),
        "next_step" to mapOf(AppLanguage.ENGLISH to "Continue", AppLanguage.HINDI to "आगे बढ़ें", AppLanguage.PUNJABI to "ਅੱਗੇ ਵਧੋ"),
        "get_started" to mapOf(AppLanguage.ENGLISH to "Get Started", AppLanguage.HINDI to "शुरू करें", AppLanguage.PUNJABI to "ਸ਼ੁਰੂ ਕਰੋ"),
        "need_help" to mapOf(
            AppLanguage.ENGLISH to "I Need Help",
            AppLanguage.HINDI to "मुझे मदद चाहिए",
            AppLanguage.PUNJABI to "ਮੈਨੂੰ ਮਦਦ ਚਾਹੀਦੀ ਹੈ"
        ),
        "earn_helping" to mapOf(
            AppLanguage.ENGLISH to "Earn by Helping",
            AppLanguage.HINDI to "मदद करके कमाएं",
            AppLanguage.PUNJABI to "ਮਦਦ ਕਰਕੇ ਕਮਾਓ"
        ),
        "social_tab" to mapOf(
            AppLanguage.ENGLISH to "Social",
            AppLanguage.HINDI to "सोशल",
            AppLanguage.PUNJABI to "ਸੋਸ਼ਲ"
        ),

        "hero_requester_title" to mapOf(
            AppLanguage.ENGLISH to "What do you need help with?",
            AppLanguage.HINDI to "आपको किस काम में मदद चाहिए?",
            AppLanguage.PUNJABI to "ਤੁਹਾਨੂੰ ਕਿਸ ਕੰਮ ਵਿੱਚ ਮਦਦ ਚਾਹੀਦੀ ਹੈ?"
        ),
        "hero_requester_desc" to mapOf(
            AppLanguage.ENGLISH to "Pickups, medicine delivery, groceries or errands. A neighbor is nearby to help.",
            AppLanguage.HINDI to "पिकअप, दवाई, राशन या कोई भी छोटा काम। पास में ही मददगार मौजूद हैं।",
            AppLanguage.PUNJABI to "ਪਿਕਅੱਪ, ਦਵਾਈਆਂ, ਰਾਸ਼ਨ ਜਾਂ ਘਰੇਲੂ ਕੰਮ। ਤੁਹਾਡੇ ਨੇੜੇ ਮਦਦਗਾਰ ਹਾਜ਼ਰ ਹਨ।"
        ),
        "post_task_cta" to mapOf(
            AppLanguage.ENGLISH to "Post a Task — In < 1 Min",
            AppLanguage.HINDI to "टास्क पोस्ट करें — 1 मिनट में",
            AppLanguage.PUNJABI to "ਟਾਸਕ ਪੋਸਟ ਕਰੋ — 1 ਮਿੰਟ ਵਿੱਚ"
        ),
        "hero_helper_title" to mapOf(
            AppLanguage.ENGLISH to "AVAILABLE EARNINGS",
            AppLanguage.HINDI to "उपलब्ध कमाई",
            AppLanguage.PUNJABI to "ਉਪਲਬਧ ਕਮਾਈ"
        ),
        "explore_tasks_cta" to mapOf(
            AppLanguage.ENGLISH to "Explore Nearby Tasks to Earn",
            AppLanguage.HINDI to "कमाने के लिए आस-पास के काम देखें",
            AppLanguage.PUNJABI to "ਕਮਾਉਣ ਲਈ ਨੇੜਲੇ ਕੰਮ ਦੇਖੋ"
        ),
        "quick_categories" to mapOf(
            AppLanguage.ENGLISH to "Quick Categories",
            AppLanguage.HINDI to "श्रेणियाँ",
            AppLanguage.PUNJABI to "ਸ਼੍ਰੇਣੀਆਂ"
        ),
        "tasks_near_you" to mapOf(
            AppLanguage.ENGLISH to "Tasks Near You",
            AppLanguage.HINDI to "आपके आस-पास के काम",
            AppLanguage.PUNJABI to "ਤੁਹਾਡੇ ਨੇੜੇ ਕੰਮ"
        ),

        "tab_home" to mapOf(AppLanguage.ENGLISH to "Home", AppLanguage.HINDI to "होम", AppLanguage.PUNJABI to "ਹੋਮ"),
        "tab_tasks" to mapOf(AppLanguage.ENGLISH to "Tasks", AppLanguage.HINDI to "टास्क", AppLanguage.PUNJABI to "ਟਾਸਕ"),
        "tab_activity" to mapOf(AppLanguage.ENGLISH to "Activity", AppLanguage.HINDI to "गतिविधि", AppLanguage.PUNJABI to "ਗਤੀਵਿਧੀ"),
        "tab_profile" to mapOf(AppLanguage.ENGLISH to "Profile", AppLanguage.HINDI to "प्रोफाइल", AppLanguage.PUNJABI to "ਪ੍ਰੋਫਾਈਲ"),

        "search_placeholder" to mapOf(
            AppLanguage.ENGLISH to "Search nearby tasks...",
            AppLanguage.HINDI to "आस-पास के काम खोजें...",
            AppLanguage.PUNJABI to "ਨੇੜਲੇ ਕੰਮ ਖੋਜੋ..."
        ),
        "accept_task" to mapOf(
            AppLanguage.ENGLISH to "Accept Task",
            AppLanguage.HINDI to "काम स्वीकार करें",
            AppLanguage.PUNJABI to "ਕੰਮ ਸਵੀਕਾਰ ਕਰੋ"
        ),
        "you_earn" to mapOf(
            AppLanguage.ENGLISH to "YOU EARN",
            AppLanguage.HINDI to "आपकी कमाई",
            AppLanguage.PUNJABI to "ਤੁਹਾਡੀ ਕਮਾਈ"
        ),
        "language_select" to mapOf(
            AppLanguage.ENGLISH to "Select Language",
            AppLanguage.HINDI to "भाषा चुनें",
            AppLanguage.PUNJABI to "ਭਾਸ਼ਾ ਚੁਣੋ"
        ),

        // Sign-in screen
        "sign_in_title" to mapOf(
            AppLanguage.ENGLISH to "Welcome to Nearby",
            AppLanguage.HINDI to "Nearby में आपका स्वागत है",
            AppLanguage.PUNJABI to "Nearby ਵਿੱਚ ਤੁਹਾਡਾ ਸੁਆਗਤ ਹੈ"
        ),
        "sign_in_subtitle" to mapOf(
            AppLanguage.ENGLISH to "Sign in to post tasks or earn by helping neighbors",
            AppLanguage.HINDI to "टास्क पोस्ट करने या कमाई करने के लिए लॉगिन करें",
            AppLanguage.PUNJABI to "ਟਾਸਕ ਪੋਸਟ ਕਰਨ ਜਾਂ ਕਮਾਈ ਲਈ ਲੌਗਇਨ ਕਰੋ"
        ),
        "sign_in_with_google" to mapOf(
            AppLanguage.ENGLISH to "Sign in with Google",
            AppLanguage.HINDI to "Google से साइन इन करें",
            AppLanguage.PUNJABI to "Google ਨਾਲ ਸਾਈਨ ਇਨ ਕਰੋ"
        ),
        "sign_in_with_phone" to mapOf(
            AppLanguage.ENGLISH to "Sign in with Phone Number",
            AppLanguage.HINDI to "फोन नंबर से साइन इन करें",
            AppLanguage.PUNJABI to "ਫ਼ੋਨ ਨੰਬਰ ਨਾਲ ਸਾਈਨ ਇਨ ਕਰੋ"
        ),
        "or_divider" to mapOf(
            AppLanguage.ENGLISH to "OR",
            AppLanguage.HINDI to "या",
            AppLanguage.PUNJABI to "ਜਾਂ"
        ),
        "get_otp" to mapOf(
            AppLanguage.ENGLISH to "Get OTP",
            AppLanguage.HINDI to "ओटीपी प्राप्त करें",
            AppLanguage.PUNJABI to "ਓਟੀਪੀ ਪ੍ਰਾਪਤ ਕਰੋ"
        ),
        "enter_phone_label" to mapOf(
            AppLanguage.ENGLISH to "Enter mobile number",
            AppLanguage.HINDI to "मोबाइल नंबर दर्ज करें",
            AppLanguage.PUNJABI to "ਮੋਬਾਈਲ ਨੰਬਰ ਦਰਜ ਕਰੋ"
        ),
    )

    /**
     * The lookup has two steps: the key picks the language map, then the language picks the text.
     * If either step misses, the key itself is returned. So `get("tab_home", HINDI)` gives the
     * Hindi label, while a misspelt `get("tab_hom", HINDI)` shows "tab_hom" on screen instead of
     * throwing. Typos therefore show up visually rather than as crashes or nulls.
     */
    fun get(key: String, lang: AppLanguage): String =
        translations[key]?.get(lang) ?: key

    /**
     * Unlike the map behind `get`, neither `when` here has an `else` branch. Adding a
     * `TaskCategory` or an `AppLanguage` value therefore stops compilation until every language
     * has a title for it.
     */
    fun categoryTitle(category: TaskCategory, lang: AppLanguage): String = when (lang) {
        // English comes from the enum's own `title` property. Changing it there changes English
        // only; the Hindi and Punjabi strings below are separate and must be updated by hand.
        AppLanguage.ENGLISH -> category.title
        AppLanguage.HINDI -> when (category) {
            TaskCategory.BUY_AND_DELIVER -> "खरीदें और मंगाएं"
            TaskCategory.PICKUP_AND_DROP -> "पिकअप और ड्रॉप"
            TaskCategory.GROCERY_SHOPPING -> "राशन / खरीदारी"
            TaskCategory.DOCUMENTS -> "दस्तावेज़"
            TaskCategory.QUEUE_WAITING -> "लाइन में लगना"
            TaskCategory.RETURNS -> "सामान वापसी"
            TaskCategory.MOVING_CARRYING -> "सामान उठाना"
            TaskCategory.CAB_RIDE -> "कैब और राइड"
            TaskCategory.OTHER -> "अन्य"
        }
        // Any new category needs a case in this branch and in the Hindi branch above; the compiler
        // reports each missing branch on its own.
        AppLanguage.PUNJABI -> when (category) {
            TaskCategory.BUY_AND_DELIVER -> "ਖਰੀਦੋ ਅਤੇ ਮੰਗਵਾਓ"
            TaskCategory.PICKUP_AND_DROP -> "ਪਿਕਅੱਪ ਅਤੇ ਡ੍ਰੌਪ"
            TaskCategory.GROCERY_SHOPPING -> "ਰਾਸ਼ਨ / ਖਰੀਦਦਾਰੀ"
            TaskCategory.DOCUMENTS -> "ਦਸਤਾਵੇਜ਼"
            TaskCategory.QUEUE_WAITING -> "ਕਤਾਰ / ਉਡੀਕ"
            TaskCategory.RETURNS -> "ਸਮਾਨ ਵਾਪਸੀ"
            TaskCategory.MOVING_CARRYING -> "ਸਮਾਨ ਚੁੱਕਣਾ"
            TaskCategory.CAB_RIDE -> "ਕੈਬ ਅਤੇ ਰਾਈਡ"
            TaskCategory.OTHER -> "ਹੋਰ"
        }
    }

    /**
     * Follows the same pattern as `categoryTitle`, but for `TaskStatus`. Because there is no
     * `else`, each language branch must list every status, which is fifteen cases per language
     * here.
     */
    fun statusTitle(status: TaskStatus, lang: AppLanguage): String = when (lang) {
        // Statuses read their English label from `displayName`, whereas categories read `title`;
        // the two enums expose their English text under different property names.
        AppLanguage.ENGLISH -> status.displayName
        AppLanguage.HINDI -> when (status) {
            TaskStatus.DRAFT -> "ड्राफ्ट"
            TaskStatus.POSTED -> "पोस्ट किया गया"
            TaskStatus.MATCHING -> "हेल्पर ढूंढा जा रहा है"
            TaskStatus.ACCEPTED -> "स्वीकार किया गया"
            TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "पिकअप के रास्ते में"
            TaskStatus.ARRIVED_AT_PICKUP -> "पिकअप स्थान पर पहुँचा"
            TaskStatus.PICKED_UP -> "सामान ले लिया"
            TaskStatus.IN_TRANSIT -> "डिलीवरी के रास्ते में"
            TaskStatus.ARRIVED_AT_DESTINATION -> "पते पर पहुँचा"
            TaskStatus.COMPLETED_BY_HELPER -> "हेल्पर द्वारा पूरा"
            TaskStatus.CONFIRMED_BY_REQUESTER -> "स्वीकृत"
            TaskStatus.PAYMENT_RELEASED -> "भुगतान जारी किया गया"
            TaskStatus.CANCELLED -> "रद्द किया गया"
            TaskStatus.DISPUTED -> "विवाद में"
            TaskStatus.EXPIRED -> "समाप्त"
        }
        // Adding a status to the enum breaks compilation here and in the Hindi branch until both
        // gain a case. The English label needs only the enum's `displayName`.
        AppLanguage.PUNJABI -> when (status) {
            TaskStatus.DRAFT -> "ਡਰਾਫਟ"
            TaskStatus.POSTED -> "ਪੋਸਟ ਕੀਤਾ ਗਿਆ"
            TaskStatus.MATCHING -> "ਮਦਦਗਾਰ ਲੱਭਿਆ ਜਾ ਰਿਹਾ ਹੈ"
            TaskStatus.ACCEPTED -> "ਸਵੀਕਾਰ ਕੀਤਾ"
            TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "ਪਿਕਅੱਪ ਲਈ ਰਸਤੇ ਵਿੱਚ"
            TaskStatus.ARRIVED_AT_PICKUP -> "ਪਿਕਅੱਪ ਸਥਾਨ 'ਤੇ ਪਹੁੰਚਿਆ"
            TaskStatus.PICKED_UP -> "ਸਮਾਨ ਚੁੱਕ ਲਿਆ"
            TaskStatus.IN_TRANSIT -> "ਡਿਲੀਵਰੀ ਰਸਤੇ ਵਿੱਚ"
            TaskStatus.ARRIVED_AT_DESTINATION -> "ਮੰਜ਼ਿਲ 'ਤੇ ਪਹੁੰਚਿਆ"
            TaskStatus.COMPLETED_BY_HELPER -> "ਮਦਦਗਾਰ ਵੱਲੋਂ ਮੁਕੰਮਲ"
            TaskStatus.CONFIRMED_BY_REQUESTER -> "ਮਨਜ਼ੂਰ ਕੀਤਾ"
            TaskStatus.PAYMENT_RELEASED -> "ਭੁਗਤਾਨ ਜਾਰੀ"
            TaskStatus.CANCELLED -> "ਰੱਦ ਕੀਤਾ"
            TaskStatus.DISPUTED -> "ਵਿਵਾਦ ਵਿੱਚ"
            TaskStatus.EXPIRED -> "ਮਿਆਦ ਪੁੱਗੀ"
        }
    }
}
