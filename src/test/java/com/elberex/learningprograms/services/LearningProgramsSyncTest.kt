package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.learningprograms.LearningProgramsTestApp
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LearningProgramsTestApp::class)
class LearningProgramsSyncTest {

    private val app get() = RuntimeEnvironment.getApplication() as LearningProgramsTestApp
    private val moduleId = 43802

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun load(vararg args: Any): List<LearningProgramsDatabase> = runBlocking {
        val results = mutableListOf<LearningProgramsDatabase>()
        var error: Throwable? = null
        LearningProgramCompoundRepository(moduleId).updatedAtData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data, _ -> results += data }
                .onError { error = it }
                .build(),
            *args
        )
        error?.let { throw it }
        results
    }

    @Test
    fun answersAndRatingMadeOfflineAreSentWhenTheNetworkIsBack() {
        val assembly = BaseApp.getApplication().assembly
        val offlineStatistics = assembly.getInstance(MaterialOfflineStatisticsProvider::class.java)
        val offlineReviews = assembly.getInstance(ProgramOfflineReviewsProvider::class.java)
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

        runBlocking { LearningProgramSendRepository(moduleId).sendData(null) }

        val data = app.server.store.file("learning_programs").asJsonObject
        val sent = data.getAsJsonArray("material_statistics").map { it.asJsonObject }.single { it.get("id").asInt == 702 }
        assertEquals(1, sent.getAsJsonArray("user_results")[0].asJsonObject.getAsJsonObject("user_answers").get("911").asInt)
        val review = data.getAsJsonArray("feedback").map { it.asJsonObject }
            .single { it.get("learning_program_id").asInt == 501 && it.get("comment").asString == "Short and clear" }
        assertEquals(5, review.get("mark").asInt)
        // what the server took leaves the offline tables
        assertTrue(offlineStatistics.list.isEmpty())
        assertTrue(offlineReviews.list.isEmpty())
    }

    // I02: a required material not yet passed locks every material after it, in later sections too
    @Test
    fun materialsAfterAnUnfinishedRequiredOneAreLocked() {
        load()
        load(LearningProgramsDataRepository.ID(501))
        val provider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        val program = provider.getLearningProgramsByIds(501).single()

        assertEquals(listOf(703, 702, 704), LearningProgramsInteractor().getLockedMaterialIds(program))
    }
}
