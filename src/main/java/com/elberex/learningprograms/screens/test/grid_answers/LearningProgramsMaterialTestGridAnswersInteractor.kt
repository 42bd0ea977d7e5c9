/*
 * Loads a learning-program test material and turns its stored answers into a results summary for
 * the grid screen. The material's settings are combined with the app-wide test settings in both
 * getMaterial and getResults, and the merged object is written back onto the material.
 * contentLoaded decides whether the test can be shown offline by checking that its images are
 * already downloaded. getResults builds one question group whose entries carry a status, a score
 * and flags for comments and recommendations.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.services.ListDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersInteractor @Inject constructor(
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val contextInteractorService: LearnProgramContextInteractorService,
    private val stringProvider: LearningProgramStringProvider,
    private val lastAttemptProvider: LastAttemptProgramMaterialTestStatisticProvider
) : Interactor() {

    /**
     * Resolved from the application's assembly on first use rather than injected through the
     * constructor.
     */
    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        // When no material matches, merge still runs with null settings, but the method returns
        // null.
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        val settings = customSettingsProvider.settings
            .merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int) : LearningProgramMaterialStatistic?{
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }
    /**
     * Returns true when online or when no question uses images. Otherwise every answer image with
     * a URL, plus the image of each question that has options, must be reported as loaded.
     */
    fun contentLoaded(testMaterial: LearningProgramMaterial): Boolean {
        if (contextInteractorService.isOnline()) {
            return true
        }

        if (!testMaterial.hasImageQuestion) {
            return true
        }

        val list = mutableListOf<Downloadable>()

        testMaterial.questions?.forEach { question ->
            question.options.forEach { answer ->
                val downloadable = answer.imageAnswer
                if (downloadable?.url != null) {
                    list.add(downloadable)
                }
            }
            if (question.options.isNotEmpty()) {
                question.image?.let(list::add)
            }
        }
        return contextInteractorService.isLoaded(ListDownloadable(list))
    }
    suspend fun getResults(id: Int, best: Boolean): TestResults {
        // Throws a NullPointerException if the material or its statistic is missing.
        val testMaterial = learningProgramsCompoundProvider.getMaterialByIds(id).firstOrNull()!!
        val statistic = testMaterial.statistic!!
        val questionsMap = testMaterial.questions?.associateBy { it.id }
            ?: throw IllegalStateException("Questions is empty")

        val settings = customSettingsProvider.settings
            .merge(testMaterial.customSettings)

        testMaterial.customSettings = settings


        // When best is true, the stored statistic's results are used; otherwise the cached last
        // attempt is used. A missing list throws.
        val results = (if (best) statistic.results else lastAttemptProvider.cacheLastAttempt?.results)
            ?: throw IllegalStateException("Results is empty")


        // Results whose id matches no question are dropped, so the output can be shorter than the
        // input.
        val resultsDestination = results.mapNotNull { result ->
            val question = questionsMap[result.id]
            if (question != null) {
                val isOpenQuestion = question.isOpenQuestion
                val hasComment = result.comment.isNotEmpty()
                val hasRecommendation =
                    (question.recommendation.isNotEmpty() && testMaterial.showRecommendationSetting)

                // An answered result maps "completed" to CORRECT, "failure" to WRONG and any other
                // status to ANSWERED.
                val status = when {
                    result.isQuestionAnswered() -> when (result.status) {
                        "completed" -> Result.Status.CORRECT
                        "failure" -> Result.Status.WRONG
                        else -> Result.Status.ANSWERED
                    }
                    else -> Result.Status.NOT_ANSWERED
                }
                // A closed question with 0 scores gets null, so no score is shown; open questions
                // keep their score even when it is 0.
                var scores = if (isOpenQuestion || result.scores > 0) result.scores else null
                Result(status, scores, hasComment, hasRecommendation)
            } else {
                null
            }
        }

        // All results go into a single group with id 0, titled by the questions string.
        val questionResults = listOf(Question(0, stringProvider.questionsString, resultsDestination))

        return TestResults(
            name = testMaterial.name,
            hasAttempts = statistic.attempt < testMaterial.attemptsCount,
            testSettings = settings,
            questions = questionResults
        )
    }

    class TestResults(
        val name: String,
        val hasAttempts: Boolean,
        val testSettings: CustomTestSettings,
        val questions: List<Question<*>>
    )
}
