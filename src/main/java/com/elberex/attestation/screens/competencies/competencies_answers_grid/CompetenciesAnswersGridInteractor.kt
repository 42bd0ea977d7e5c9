/*
 * Builds the data for one competency test's answer grid. getResults loads the test and its
 * statistic by the same id and merges the global settings with the test's own. It then turns each
 * user result into a status cell and wraps all the cells in a single Question. The presenter calls
 * getResults from a coroutine when its view is created, and calls isOnline before starting a new
 * attempt.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesAnswersGridInteractor : Interactor() {
    /**
     * Providers are resolved once, when the interactor is constructed; the string provider is
     * lazy, so it is fetched only when getResults first builds the question title.
     */
    private val settingsProvider = BaseApp.getInstance<CompetenciesSettingsProvider>()
    private val competencyProvider = BaseApp.getInstance<CompetenciesProvider>()
    private val competencyStatisticProvider = BaseApp.getInstance<CompetenciesTestStatisticProvider>()
    private val networkStateManager = BaseApp.getInstance<NetworkStateProvider>()
    private val stringProvider by lazy {
        BaseApp.getInstance<AttestationStringResourceProvider>()
    }

    suspend fun getResults(id: Int): CompetencyResults {

        val test = competencyProvider.getObject(id)
        val statistic = competencyStatisticProvider.getObject(id)
        var settings = settingsProvider.settings
        // From here on the merged settings, not the global ones, decide hints and are returned to
        // the presenter.
        settings = settings.merge(test.testSettings)

        //Получаем список вопросов со статусами ответов
        val results = statistic.userResults.map { result ->
            //Отображаем ли подсказку
            val hasHint = settings.showRecommendations && !result.recommendation.isNullOrEmpty()
            // An unanswered question is NOT_ANSWERED whatever isCorrectAnswered holds; otherwise
            // the correctness flag picks CORRECT or WRONG.
            val status = if (result.isQuestionAnswered) {
                if (result.isCorrectAnswered) {
                    Result.Status.CORRECT
                } else {
                    Result.Status.WRONG
                }
            } else {
                Result.Status.NOT_ANSWERED
            }

            //Отдаем результат
            Result(status, false, hasHint)
        }
        //Формируем список с вопросом
        val questions = listOf(Question(0, stringProvider.getQuestionsString(), results))

        //Отдаем результат
        return CompetencyResults(test.name, statistic.completedCurrentTurns < test.turnsCount, settings, questions)
    }

    fun isOnline(): Boolean {
        return networkStateManager.isConnected()
    }


    class CompetencyResults(
            val name: String,
            val hasAttempts: Boolean,
            val testSettings: CompetenciesTestSettings,
            val questions: List<Question<*>>)
}
