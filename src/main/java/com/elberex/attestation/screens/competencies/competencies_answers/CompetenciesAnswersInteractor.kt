/*
 * Builds the answers-review data from local providers, looking up the competency by the same id in
 * both methods. getTestSettings merges the global competency settings with the test's own
 * settings. getTestAnswers turns the stored statistic into certification questions, one per user
 * result, and wraps them with the competency name.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.util.LinkedList

internal class CompetenciesAnswersInteractor : Interactor() {

    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(
            CompetenciesSettingsProvider::class.java
    )

    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(
            CompetenciesProvider::class.java
    )

    private val competencyStatisticProvider = BaseApp.getApplication().assembly.getInstance(
            CompetenciesTestStatisticProvider::class.java
    )

    fun getTestSettings(id: Int): CompetenciesTestSettings {
        val test = competencyProvider.getObject(id)
        // Combines the global settings object with this test's settings through merge.
        return settingsProvider.settings.merge(test.testSettings)
    }

    fun getTestAnswers(id: Int): Single<CompetencyAnswers> {
        // The work runs on subscription, so it follows the subscriber's scheduler; anything a
        // provider throws inside create reaches the subscriber as an error.
        return Single.create { emitter ->
            val competency = competencyProvider.getObject(id)
            val statistic = competencyStatisticProvider.getObject(id)

            val list = LinkedList<Question<*>>()

            for (userResult in statistic.userResults) {

                val userAnswers = userResult.userAnswers.map {

                    // An image answer takes precedence over an MCQ answer. An entry with neither
                    // becomes null and is dropped by filterNotNull, so a question may end up with
                    // fewer answers than were stored.
                    var answer: ToggleAnswer? = when {
                        it.imageAnswer != null -> ImageAnswer(id = it.id,
                                image = it.imageAnswer,
                                isCorrectAnswer = it.correct)

                        it.mcqAnswer != null -> McqAnswer(id = it.id,
                                answer = it.mcqAnswer, isCorrectAnswer = it.correct)

                        else -> {
                            null
                        }
                    }

                    answer?.setSelected(it.checked)

                    answer
                }.filterNotNull()
                // A missing recommendation becomes an empty string, and questions keep the order
                // of userResults.
                val question = Question(
                        userResult.id,
                        userResult.question,
                        "",
                        userAnswers,
                        userResult.recommendation ?: "",
                        null

                )
                list.add(question)
            }
            emitter.onSuccess(CompetencyAnswers(competency.name, list))
        }
    }
}
