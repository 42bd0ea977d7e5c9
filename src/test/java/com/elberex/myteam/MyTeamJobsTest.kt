package com.elberex.myteam

import android.graphics.Rect
import android.view.View
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.core.services.auth.AuthStorage
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// My team from the app's start, signed in as the manager anna.petrova (team: Ben Okafor,
// Chloe Martin and the sub-manager Dmitri Volkov), from the drawer's My team and the web links:
// the team with its report cards and search, the filter's rows and named filters saved and
// loaded from a report card and the materials tab, the employee's card with its menu and group
// path, their test and survey answers, a program's progress and a test's answers, the
// team's materials, a report, a badge awarded and revoked.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class MyTeamJobsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signed in, My team opened from the drawer. */
    private fun openMyTeam() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        host.scrollTo("My team")
        host.click("My team")
        host.settleNetwork()
    }

    /** Ben Okafor's card, opened from the team list. */
    private fun openBensCard() {
        openMyTeam()
        host.scrollTo("Ben Okafor")
        host.click("Ben Okafor")
        host.waitFor("Okafor Ben")
    }

    private fun screen() = host.screen()?.javaClass?.simpleName

    /** The toolbar's menu item [id], as the screen filled it. */
    private fun menuItem(id: Int): MenuItem =
        host.views().filterIsInstance<Toolbar>().mapNotNull { it.menu.findItem(id) }.first()

    /** The "filter set" dot of the toolbar's filter button. */
    private fun filterDotShown() = menuItem(R.id.filter).actionView!!.findViewById<View>(R.id.is_new).visibility == View.VISIBLE

    /** What the stand-in answers the signed-in user at [path]. */
    private fun read(path: String): JsonObject {
        val token = AppHost.assembly().getInstance(AuthStorage::class.java).accessToken
        val request = Request.Builder().url(host.server.url + "/v1/" + path).header("Authorization", "Bearer $token").build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Whether the first row of the list that shows [text] lies, at least in part, on the screen. */
    private fun firstRowOnScreen(text: String) = host.views().filterIsInstance<RecyclerView>()
        .single { list -> host.views().any { it is TextView && it.text.toString() == text && list.indexOfChild(list.findContainingItemView(it)) >= 0 } }
        .getChildAt(0).getGlobalVisibleRect(Rect())

    /** The named filter as the stand-in keeps it. */
    private fun savedFilter(name: String) =
        read("myteam/user_filters?name=$name").getAsJsonObject("success").getAsJsonArray("items").single().asJsonObject

    // The team with the report cards the configuration enables; search ignores case.
    @Test
    fun teamShowsReportCardsAndSearchIgnoresCase() {
        openMyTeam()
        assertEquals("MyTeamHomeScreen", screen())
        assertTrue(host.texts().containsAll(listOf("Team reports", "User activity", "All materials", "Test results",
            "Ben Okafor", "Chloe Martin", "Dmitri Volkov")))

        menuItem(R.id.action_search).expandActionView()
        host.type("Chl")
        host.waitFor("Chloe Martin")
        assertFalse(host.texts().contains("Ben Okafor"))
    }

    // A report card opens its report.
    @Test
    fun reportCardOpensItsReport() {
        openMyTeam()
        host.click("User activity")
        host.settleNetwork()
        assertEquals("ReportsScreen", screen())
        assertTrue(host.texts().containsAll(listOf("2 users", "1 user")))
    }

    // A report card's filter: the period chosen is saved under the report's name and read back.
    @Test
    fun reportFilterIsSavedAndLoaded() {
        openMyTeam()
        host.views().first { it.id == R.id.filter_btn }.performClick()
        host.settle()
        // the periods are a multiple choice: the saved 7 days off, 14 on
        host.click("Last 7 days")
        host.click("Last 14 days")
        host.click("Done")
        host.settleNetwork()
        assertEquals(14, savedFilter("team_report_user_activity").getAsJsonObject("value").get("count_days").asInt)

        host.openDrawer()
        host.click("Dashboard")
        host.openDrawer()
        host.click("My team")
        host.waitFor("Active in the last 14 days")
    }

    // A form answer is checked by tapping its row's text; the match count follows.
    @Test
    fun filterRowsAreCheckedByTheirText() {
        openMyTeam()
        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.action_filter) != null }
            .menu.performIdentifierAction(R.id.action_filter, 0)
        host.settleNetwork()
        assertEquals("EmployeesFilterScreen", screen())
        host.waitFor("Show 3 users")
        host.click("Department")
        host.settleNetwork()
        host.click("Sales")
        host.waitFor("Show 2 users")
    }

    // A form's answers that can't be loaded, the server gone, are reported as a network error.
    @Test
    fun filterPageThatFailsToLoadShowsTheNetworkError() {
        // signed in on a server of the case's own (keyed by another class), as it is stopped below
        host.startSignedIn(EmployeesFilterScreen::class.java)
        host.openDrawer()
        host.scrollTo("My team")
        host.click("My team")
        host.settleNetwork()
        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.action_filter) != null }
            .menu.performIdentifierAction(R.id.action_filter, 0)
        host.waitFor("Department")
        host.server.stop()
        // tapped without host.click's settling, as the message shows only for a few seconds
        var row: View = host.views().filterIsInstance<TextView>().first { it.text.toString() == "Department" }
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        host.waitFor("No network connection")
    }

    // The card opens with its menu; the favourite mark is kept; a group shows its path.
    @Test
    fun employeesCardOpensWithItsMenu() {
        openBensCard()
        assertEquals("EmployeeDetailsScreen", screen())
        assertTrue(host.texts().containsAll(listOf("Team player", "ben.okafor@learn.example.org")))

        host.views().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.myteam_favorite) != null }
            .menu.performIdentifierAction(R.id.myteam_favorite, 0)
        host.settleNetwork()
        assertTrue(read("favorites").getAsJsonObject("success").getAsJsonArray("favorites")
            .any { it.asJsonObject.get("entity_id").asInt == 102 })

        host.click("Sales")
        host.waitFor("Example Learning / Sales")
    }

    // From the card, the employee's test answers, then the survey's answers and one question;
    // on Robolectric's default screen, the answers' rows wrap (several show at once) and the header
    // has no empty deadline line, so the first row shows at first view.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun employeesTestAndSurveyAnswersShow() {
        openBensCard()
        host.click("Total")
        host.waitFor("Product basics test")
        host.click("Product basics test")
        host.waitFor("Who approves discounts?")
        assertEquals("AnswersAndroidScreen", screen())
        assertTrue(host.texts().containsAll(listOf("How long is the free trial?", "Which plan includes phone support?")))
        assertTrue(host.views().none { it.id == R.id.deadline })
        assertTrue(firstRowOnScreen("Who approves discounts?"))

        host.back()
        host.scrollTo("Team climate survey")
        host.click("Team climate survey")
        host.waitFor("2. What should we change?")
        assertTrue(host.texts().contains("More planning meetings"))
        host.click("2. What should we change?")
        host.waitFor("2/2 What should we change?")
        assertEquals("SurveyAnswerDetailsScreen", screen())
        assertTrue(host.texts().contains("More planning meetings"))
    }

    // From the card, a program's progress by section, then a test's answers in it; on
    // Robolectric's default screen, the answers' rows wrap (several show at once) and the header
    // has no empty time lines, so the first row shows at first view.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun programProgressAndATestsAnswersShow() {
        openBensCard()
        host.click("Total")
        host.click("Onboarding program")
        host.waitFor("Onboarding test")
        assertEquals("MyTeamProgramDetailsAndroidScreen", screen())
        assertTrue(host.texts().containsAll(listOf("Welcome", "Company handbook", "Check")))

        host.click("Onboarding test")
        host.waitFor("Where is the team's wiki?")
        assertEquals("ProgramTestAnswersAndroidScreen", screen())
        assertTrue(host.texts().contains("Who signs off holidays?"))
        assertTrue(host.views().none { it.id == R.id.center_count || it.id == R.id.center_text })
        assertTrue(firstRowOnScreen("Where is the team's wiki?"))
    }

    // The team's materials; one opens with its employees.
    @Test
    fun materialsTabOpensAMaterialsEmployees() {
        openMyTeam()
        host.click("Materials")
        host.click("Product basics test")
        host.settleNetwork()
        assertEquals("MaterialDetailsAndroidScreen", screen())
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Ben Okafor", "Dmitri Volkov")))
    }

    // The materials tab's filter: the filter chosen is saved under the tab's name and shown set.
    @Test
    fun materialsFilterIsSavedAndLoaded() {
        openMyTeam()
        host.click("Materials")
        menuItem(R.id.filter).actionView!!.performClick()
        host.settle()
        host.click("Only compulsory")
        host.click("Done")
        host.settleNetwork()
        assertTrue(filterDotShown())
        assertEquals(1, savedFilter("team_materials").getAsJsonObject("value").get("is_required").asInt)
    }

    // From the card, a badge is awarded with a comment, then revoked.
    @Test
    fun badgeIsAwardedAndRevokedFromTheCard() {
        openBensCard()
        host.click(R.id.actions)
        host.click(R.id.award)
        host.waitFor("Fast learner")
        host.click("Fast learner")
        assertEquals("RewardDetailsScreen", screen())
        host.type("Well done")
        host.click(R.id.award_button)
        host.back()
        host.waitFor("Fast learner")
        assertEquals("EmployeeDetailsScreen", screen())

        host.click("Fast learner")
        host.waitFor("Well done")
        host.click(R.id.award_button)
        host.settleNetwork()
        assertEquals("EmployeeDetailsScreen", screen())
        assertFalse(host.texts().contains("Fast learner"))
        assertTrue(host.texts().contains("Team player"))
    }

    // From web links: an employee's card; an employee's badges as their manager sees them.
    @Test
    fun linksOpenTheCardAndTheBadges() {
        host.startSignedIn(javaClass)
        host.launch(host.link("my-team/users/103"))
        host.waitFor("Martin Chloe")
        assertEquals("EmployeeDetailsScreen", screen())

        host.launch(host.link("my-team/employee/101/102/badges"))
        host.waitFor("Team player")
        assertEquals("RewardsInfinityScreen", screen())
    }
}
