/*
 * Supplies fixed quick-reply chat chips in two sets, one for the helper side and one for the
 * requester side. Each getter picks a five-entry list by AppLanguage and defaults to English when
 * called without an argument. The two properties hold the English lists, built once when the
 * object is first used.
 */
package com.zaltero.domain.model

object QuickChatChips {
    fun getHelperChips(lang: com.zaltero.domain.model.AppLanguage = com.zaltero.domain.model.AppLanguage.ENGLISH): List<String> {
        // This when returns a value and has no else branch, so it must cover every AppLanguage
        // value; adding a language stops it compiling until a list is added here.
        return when (lang) {
            com.zaltero.domain.model.AppLanguage.ENGLISH -> listOf(
                "I'm on my way.",
                "I have arrived at the location.",
                "I've picked up your item.",
                "Item is out of stock. Check alternative?",
                "I am at your doorstep."
            )
            com.zaltero.domain.model.AppLanguage.HINDI -> listOf(
                "मैं रास्ते में हूँ।",
                "मैं स्थान पर पहुँच गया हूँ।",
                "मैंने आपका सामान ले लिया है।",
                "दुकान पर सामान उपलब्ध नहीं है। दूसरा देखूँ?",
                "मैं आपके दरवाज़े पर हूँ।"
            )
            com.zaltero.domain.model.AppLanguage.PUNJABI -> listOf(
                "ਮੈਂ ਰਸਤੇ ਵਿੱਚ ਹਾਂ।",
                "ਮੈਂ ਸਥਾਨ 'ਤੇ ਪਹੁੰਚ ਗਿਆ ਹਾਂ।",
                "ਮੈਂ ਤੁਹਾਡਾ ਸਮਾਨ ਚੁੱਕ ਲਿਆ ਹੈ।",
                "ਸਮਾਨ ਉਪਲਬਧ ਨਹੀਂ ਹੈ। ਕੋਈ ਹੋਰ ਦੇਖਾਂ?",
                "ਮੈਂ ਤੁਹਾਡੇ ਦਰਵਾਜ਼ੇ 'ਤੇ ਹਾਂ।"
            )
        }
    }

    /**
     * Follows the same pattern as the helper chips, with requester wording in five entries per
     * language.
     */
    fun getRequesterChips(lang: com.zaltero.domain.model.AppLanguage = com.zaltero.domain.model.AppLanguage.ENGLISH): List<String> {
        return when (lang) {
            com.zaltero.domain.model.AppLanguage.ENGLISH -> listOf(
                "Please check the size before buying.",
                "Please take a photo receipt.",
                "Leave it with the security guard.",
                "Call me when you reach the gate.",
                "Thank you so much!"
            )
            com.zaltero.domain.model.AppLanguage.HINDI -> listOf(
                "कृपया खरीदने से पहले साइज़ चेक कर लें।",
                "कृपया रसीद की फोटो भेजें।",
                "सिक्योरिटी गार्ड के पास छोड़ दें।",
                "गेट पर पहुँचकर कॉल करें।",
                "बहुत-बहुत धन्यवाद!"
            )
            com.zaltero.domain.model.AppLanguage.PUNJABI -> listOf(
                "ਕਿਰਪਾ ਕਰਕੇ ਖਰੀਦਣ ਤੋਂ ਪਹਿਲਾਂ ਸਾਈਜ਼ ਚੈੱਕ ਕਰ ਲਓ।",
                "ਕਿਰਪਾ ਕਰਕੇ ਰਸੀਦ ਦੀ ਫੋਟੋ ਭੇਜੋ।",
                "ਸੁਰੱਖਿਆ ਗਾਰਡ ਕੋਲ ਛੱਡ ਦਿਓ।",
                "ਗੇਟ 'ਤੇ ਪਹੁੰਚ ਕੇ ਫ਼ੋਨ ਕਰੋ।",
                "ਬਹੁਤ ਧੰਨਵਾਦ!"
            )
        }
    }

    /**
     * The default argument fixes these to English, so callers that need the user's language must
     * call the getters instead.
     */
    val helperChips = getHelperChips()
    val requesterChips = getRequesterChips()
}
