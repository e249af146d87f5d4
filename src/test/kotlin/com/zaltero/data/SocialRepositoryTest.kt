/*
 * Drives the social repository against the backend across two signed-in users. An organizer
 * creates a cleanup event. A guest then finds it through the nearby feed and through search, likes
 * and unlikes it, joins it, and posts news that is then liked and read back. Each repository call
 * runs under whichever session signIn last set, so the order of the two sign-ins decides who
 * authors and who acts.
 */
package com.zaltero.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialPost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SocialRepositoryTest : BackendTest() {

    @Test
    fun eventsAndPostsAreCreatedFoundLikedAndJoinedWithTheSessionToken() = runBlocking {
        val social = SocialRepository.instance
        signIn("+919800000031", "Organizer")
        val event = social.createEvent(CreateEventApiDto(title = "Park cleanup", description = "Bring gloves",
            locationName = "Sector 18 Park", latitude = 28.5708, longitude = 77.3271, tags = listOf("#cleanup"))).getOrThrow()

        signIn("+919800000032", "Guest")
        assertTrue(social.refreshFeed(28.5677, 77.3211).getOrThrow().any { it.id == event.id })
        assertEquals(true, social.toggleLikeEvent(event.id).getOrThrow())
        // Called on the event's id right after toggleLikeEvent set the like, this toggle turns it
        // back off, hence false.
        assertEquals(false, social.toggleLike(event.id).getOrThrow())
        assertEquals("JOINED", social.joinOrRequest(event.id).getOrThrow())
        assertEquals(listOf(event.id), social.search("cleanup", 28.57, 77.32).getOrThrow().map { it.id })

        val post = social.createPost(type = "NEWS", content = "Road closed near the market", images = emptyList(),
            tags = listOf("#traffic"), lat = 28.5708, lng = 77.3271, locationName = null).getOrThrow()
        assertEquals("Guest", post.authorName)
        // Refreshed at the post's own point so the feed flow read on the last line holds the new
        // post.
        social.refreshFeed(28.5708, 77.3271)
        social.likePost(post.id)
        val liked = social.getHotNews(28.5708, 77.3271).getOrThrow().single { it.id == post.id }
        assertEquals(1, liked.likeCount)
        assertTrue(social.feed.first().filterIsInstance<SocialPost>().single { it.id == post.id }.isLikedByMe)
    }
}
