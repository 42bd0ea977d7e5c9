package com.elberex.learningprograms.services

import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.click
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

// The learning programs' data as the app syncs it, signed in as the seed's user: what was kept
// offline is sent by the next sync; the locks the synced statistics put on the materials for a
// user who may not skip them.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class LearningProgramsSyncTest {

    private val host = AppHost()
    private val moduleId = 43802

    @After
    fun stop() = host.stop()

    /** The seed's user, who may not skip materials. */
    private fun signIn() = host.startSignedIn(javaClass, seed = { store ->
        synchronized(store) { store.profile(store.userByLogin(1, AppHost.LOGIN)!!).addProperty("allow_skip_material", 0) }
    })

    // A test's answers and a rating kept offline are sent by the drawer's sync, and leave the
    // offline tables
    @Test
    fun answersAndRatingMadeOfflineAreSentByTheNextSync() {
        signIn()
        val offlineStatistics = AppHost.assembly().getInstance(MaterialOfflineStatisticsProvider::class.java)
        val offlineReviews = AppHost.assembly().getInstance(ProgramOfflineReviewsProvider::class.java)
        offlineStatistics.addObject(ProgramMaterialOfflineStatistic().apply {
            id = 702
            type = "test"
            startTime = 100
            endTime = 200
            results = arrayListOf(LearningProgramTestUserResult(901, listOf(911), null, "none", "", 0))
        })
        offlineReviews.addObject(ProgramReview(501).apply {
            moduleId = this@LearningProgramsSyncTest.moduleId
            userId = 1
            mark = 5
            comment = "Short and clear"
        })

        host.openDrawer()
        host.click(R.id.sync_image)

        val store = host.server.store
        fun sent() = synchronized(store) {
            store.file("learning_programs").asJsonObject.getAsJsonArray("material_statistics").map { it.asJsonObject }
                .singleOrNull { it.get("id").asInt == 702 }
        }
        fun review() = synchronized(store) {
            store.file("learning_programs").asJsonObject.getAsJsonArray("feedback").map { it.asJsonObject }
                .singleOrNull { it.get("learning_program_id").asInt == 501 && it.get("comment").asString == "Short and clear" }
        }
        host.settle { sent() != null && review() != null && offlineStatistics.list.isEmpty() && offlineReviews.list.isEmpty() }
        assertEquals(1, sent()!!.getAsJsonArray("user_results")[0].asJsonObject.getAsJsonObject("user_answers").get("911").asInt)
        assertEquals(5, review()!!.get("mark").asInt)
        assertTrue(offlineStatistics.list.isEmpty())
        assertTrue(offlineReviews.list.isEmpty())
    }

    // A required material not yet passed (the welcome video) locks every material after it,
    // in later sections too; it stays open itself
    @Test
    fun materialsAfterAnUnfinishedRequiredOneAreLocked() {
        signIn()
        host.openDrawer()
        click(host.top().findViewById<RecyclerView>(R.id.menu), "Learning programs")
        host.settle()
        host.waitFor("Welcome to the company")
        host.settleNetwork()
        host.click("Welcome to the company")
        host.waitFor("Safety rules")
        host.settleNetwork()

        for (material in listOf("Company handbook", "Onboarding quiz", "Safety rules")) {
            host.click(material)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(material, dialog.isShowing && "This material is not available yet" in texts(dialog.window!!.decorView))
            dialog.dismiss()
        }
        host.click("Welcome video")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && "This material is not available yet" !in texts(dialog.window!!.decorView))
    }
}
