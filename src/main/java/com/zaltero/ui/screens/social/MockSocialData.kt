/*
 * Supplies fixed, in-memory sample data for the social screens: a list of highlights, a feed
 * mixing SocialEvent and SocialPost items, and a saved-events list that reuses two feed entries.
 * All values are built once, when the object is first accessed, and are read-only lists after
 * that. getEventById searches the feed's events first and then savedEvents, and returns null when
 * neither holds the id.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.ParticipationType
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost
import com.zaltero.domain.model.social.SocialPostType

object MockSocialData {
    /**
     * Highlights h1 and h5 pass extra trailing boolean arguments, while the other three rely on
     * the SocialHighlight constructor's defaults for them.
     */
    val highlights: List<SocialHighlight> = listOf(
        SocialHighlight("h1", "Sunday Marathon", "https://images.unsplash.com/photo-1552674605-db6ffd4facb5?auto=format&fit=crop&w=400&q=80", 2.4, true),
        SocialHighlight("h2", "Food Festival", "https://images.unsplash.com/photo-1555939594-58d7cb561ad1?auto=format&fit=crop&w=400&q=80", 5.1),
        SocialHighlight("h3", "Tech Meetup", "https://images.unsplash.com/photo-1540575467063-178a50c2df87?auto=format&fit=crop&w=400&q=80", 1.2),
        SocialHighlight("h4", "Live Music", "https://images.unsplash.com/photo-1459749411175-04bf5292ceea?auto=format&fit=crop&w=400&q=80", 8.0),
        SocialHighlight("h5", "Local Art Fair", "https://images.unsplash.com/photo-1460661419201-fd4cecdf8a8b?auto=format&fit=crop&w=400&q=80", 4.5, false, true),
    )

    /**
     * SocialEvent entries are built with positional arguments, so each value must match the
     * constructor's parameter order, while SocialPost entries name only timeAgo and distanceKm.
     * The events sit at indices 0 and 2, which savedEvents depends on.
     */
    val feed: List<SocialFeedItem> = listOf(
        SocialEvent("e1", "org1", "City Sports Club", "https://images.unsplash.com/photo-1534438327276-14e5300c3a48?auto=format&fit=crop&w=150&q=80", "Weekend Badminton Tournament", "Join us for a friendly badminton tournament this weekend! All skill levels are welcome. Rackets and shuttles will be provided.", listOf("https://images.unsplash.com/photo-1626224583764-f87db24ac4ea?auto=format&fit=crop&w=600&q=80"), "City Sports Complex", null, 40.7128, -74.0060, 10.0, ParticipationType.OPEN, EventStatus.SCHEDULED, null, null, null, listOf("#badminton", "#sports", "#weekend"), 24, listOf("https://images.unsplash.com/photo-1527980965255-d3b416303d12?auto=format&fit=crop&w=150&q=80", "https://images.unsplash.com/photo-1438761681033-6461ffad8d80?auto=format&fit=crop&w=150&q=80", "https://images.unsplash.com/photo-1544005313-94ddf0286df2?auto=format&fit=crop&w=150&q=80"), 0, 120, 15, 3, 0, 0.0, 0, 0, null, 3.2, false, false, false, null, "Sat, 24 Oct \u2022 10:00 AM"),
        SocialPost("n1", "u1", "City Council", null, null, null, SocialPostType.NEWS, "The new metro line connecting the North and South districts is finally open to the public today. Expect reduced traffic on the main highway.", listOf("https://images.unsplash.com/photo-1580828369019-18132174f884?auto=format&fit=crop&w=600&q=80"), null, listOf("#news", "#transit"), 40.7120, -74.0050, null, 450, timeAgo = "2h ago", distanceKm = 1.5),
        SocialEvent("e2", "org2", "The Bean Cafe", "https://images.unsplash.com/photo-1497935586351-b67a49e012bf?auto=format&fit=crop&w=150&q=80", "Acoustic Night at The Bean", "Unwind with local indie artists performing live acoustic sets. Special discounts on coffee and pastries all night.", listOf("https://images.unsplash.com/photo-1511671782779-c97d3d27a1d4?auto=format&fit=crop&w=600&q=80"), "The Bean Cafe", null, 40.7130, -74.0040, 5.0, ParticipationType.OPEN, EventStatus.SCHEDULED, null, null, null, listOf("#music", "#live", "#cafe"), 45, listOf("https://images.unsplash.com/photo-1531427186611-ecfd6d936c79?auto=format&fit=crop&w=150&q=80", "https://images.unsplash.com/photo-1517841905240-472988babdf9?auto=format&fit=crop&w=150&q=80"), 0, 89, 5, 1, 0, 0.0, 0, 0, null, 0.8, false, false, false, null, "Fri, 23 Oct \u2022 8:00 PM"),
        SocialPost("n2", "u2", "Sarah Jenkins", null, null, null, SocialPostType.NEWS, "Friendly golden retriever named Max found near Central Park. He is wearing a blue collar but no tag. Please contact if you know the owner.", listOf("https://images.unsplash.com/photo-1552053831-71594a27632d?auto=format&fit=crop&w=600&q=80"), null, listOf("#lostpet", "#community"), 40.7140, -74.0070, null, 210, timeAgo = "5h ago", distanceKm = 2.1),
    )

    /**
     * Holds the same instances as feed[0] and feed[2] rather than new ones. It must stay declared
     * after feed, since object properties initialize top to bottom. The casts throw
     * ClassCastException if a non-event moves to either index.
     */
    val savedEvents: List<SocialEvent> = listOf(
        feed[0] as SocialEvent,
        feed[2] as SocialEvent
    )

    /**
     * Posts are filtered out before searching, so getEventById("n1") returns null while "e2"
     * returns the third feed item. The savedEvents fallback only finds ids that are not among the
     * feed's events.
     */
    fun getEventById(id: String): SocialEvent? =
        feed.filterIsInstance<SocialEvent>().find { it.id == id } ?: savedEvents.find { it.id == id }
}
