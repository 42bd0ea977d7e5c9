/*
 * Drives the signed-in app through the Achievements screens and checks what each one shows; JUnit
 * makes a new instance, and so a new host, for each test, and stop tears it down. Every test
 * except the deep-link one enters through openRating or openCard, which chain: start signed in,
 * open the drawer, pick Achievements, wait for a leaderboard name, then tap a user and wait for
 * the card screen. Screens are recognised by the simple class name of the host's current screen.
 * isNew reads the server's rating data directly, so a test can check what the app reported back.
 */
package com.elberex.rating

import com.elberex.AppHost
import com.elberex.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The drawer's Achievements: the leaderboard by place and the rating's conditions; a
// user's card with place, badges and KPI, opening its KPI, test and survey; the own and another
// user's badges by category, a new badge marked seen, a badge's web link.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class RatingJobsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    /**
     * Settles on the screen name first, then lets network traffic finish so the new screen's data
     * has arrived; if the settle ends without the name, the assertion reports the screen actually
     * shown.
     */
    private fun waitForScreen(name: String) {
        host.settle { screenName() == name }
        host.settleNetwork()
        assertEquals(name, screenName())
    }

    /**
     * Carla Diaz is the last of the three leaderboard names checked below, so seeing her is taken
     * as the sign that the list has loaded.
     */
    private fun openRating() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.click("Achievements")
        host.waitFor("Carla Diaz")
    }

    private fun openCard(name: String) {
        openRating()
        host.click(name)
        waitForScreen("DetalizationScreen")
    }

    @Test
    fun leaderboardShowsUsersByPlaceAndTheConditions() {
        openRating()
        // Filtering keeps the on-screen order, so comparing with a fixed list checks the places:
        // Boris Lee first, Anna Petrova second, Carla Diaz third.
        val names = host.texts().filter { it in setOf("Boris Lee", "Anna Petrova", "Carla Diaz") }
        assertEquals(listOf("Boris Lee", "Anna Petrova", "Carla Diaz"), names)

        host.click("Conditions")
        waitForScreen("ConditionsAndroidScreen")
        host.settle { host.texts().any { it.startsWith("Points come from badges and KPI") } }
    }

    @Test
    fun cardShowsPlaceBadgesAndKpiAndOpensTheKpi() {
        openCard("Anna Petrova")
        host.waitFor("Team player")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Place 2", "Mentor", "Sales plan", "Customer rating")))

        host.click("Sales plan")

        waitForScreen("KpiDetailsPagerScreen")
        host.waitFor("+20")
    }

    @Test
    fun cardOpensItsTestAndSurvey() {
        openCard("Anna Petrova")
        // a passed test's score of its maximum
        host.waitFor("9 of 10 points")

        host.click("Product basics")
        waitForScreen("TestDetailsScreen")
        host.waitFor("What every seller knows about the product line.")

        host.back()
        waitForScreen("DetalizationScreen")
        host.click("Onboarding survey")
        waitForScreen("InterviewDetailsScreen")
        host.waitFor("Tell us how your first weeks went.")
    }

    @Test
    fun ownBadgesShowByCategoryAndANewOneIsMarkedSeen() {
        openCard("Anna Petrova")

        host.click("Teamwork, 20 points")

        waitForScreen("RewardsInfinityScreen")
        host.waitFor("Team player")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Teamwork", "Learning", "Mentor", "Fast learner")))
        host.click("Team player")
        waitForScreen("RewardDetailsScreen")
        host.waitFor("Helps colleagues")
        // Opening the badge's details is expected to clear is_new on assignment 81 in user 101's
        // data; settle polls until that change reaches the server's store.
        host.settle { isNew(81) == 0 }
        assertEquals(0, isNew(81))
    }

    @Test
    fun anotherUsersBadgesShowByCategory() {
        openCard("Boris Lee")

        // Boris Lee's Teamwork category shows 5 points against Anna's 20, and his badges must not
        // include Mentor, which Anna's do.
        host.click("Teamwork, 5 points")

        waitForScreen("RewardsInfinityScreen")
        host.waitFor("Team player")
        assertFalse(host.texts().contains("Mentor"))
    }

    @Test
    fun badgeLinkOpensItsCard() {
        host.startSignedIn(javaClass)

        // Reaches the badge card only through a deep link to badge 7, with no tapping through the
        // drawer first.
        host.launch(host.link("rating/badges/7"))

        waitForScreen("RewardDetailsScreen")
        host.waitFor("Helps colleagues")
        assertTrue(host.texts().toString(), host.texts().contains("Team player"))
    }

    /** The stand-in's is_new of the badge assignment [id] on Anna's card. */
    private fun isNew(id: Int) = synchronized(host.server.store) {
        // Holds the store's lock so the read does not overlap the server changing the same JSON;
        // first throws if no badge in user 101's list has that assignment_id.
        host.server.store.file("rating").asJsonObject.getAsJsonObject("details").getAsJsonObject("101")
            .getAsJsonArray("badges").map { it.asJsonObject }.first { it.get("assignment_id").asInt == id }.get("is_new").asInt
    }
}
