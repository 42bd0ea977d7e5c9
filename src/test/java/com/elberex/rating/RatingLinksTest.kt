package com.elberex.rating

import com.elberex.core.parser.Deeplink
import com.elberex.rating.deeplinks.RatingParser
import org.junit.Assert.assertEquals
import org.junit.Test

// The rule under the rating's links: the part of a link after the module names a badge
// and, in its query, the user.
class RatingLinksTest {

    @Test
    fun badgeLinkCarriesTheBadgeAndTheUser() {
        val badge = RatingParser().parse(Deeplink("https://learn.example.org/badges/5?user_id=7"))
        assertEquals(5, badge.badgeId)
        assertEquals(7, badge.userId)

        val user = RatingParser().parse(Deeplink("https://learn.example.org/?user_id=7"))
        assertEquals(null, user.badgeId)
        assertEquals(7, user.userId)
    }
}
