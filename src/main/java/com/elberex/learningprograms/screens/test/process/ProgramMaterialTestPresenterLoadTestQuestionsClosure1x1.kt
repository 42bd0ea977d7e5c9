/*
 * Suspending block that asks the presenter's interactor for the questions of the presenter's
 * material. The material is read when the block runs, not when it is created.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item

import kotlinx.coroutines.CoroutineScope

internal class ProgramMaterialTestPresenterLoadTestQuestionsClosure1x1(private val presenter: ProgramMaterialTestPresenter) : suspend (CoroutineScope) -> List<Question<Item>> {
    override suspend fun invoke(coroutineScope: CoroutineScope): List<Question<Item>> {
        return presenter.interactor.getQuestions(presenter.material)
    }
}
