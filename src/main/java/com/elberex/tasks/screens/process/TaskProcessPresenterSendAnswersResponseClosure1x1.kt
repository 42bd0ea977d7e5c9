/*
 * Wraps answer submission as a suspend function of a coroutine scope, capturing the answers map
 * and the optional time-and-location part at construction. The scope argument itself is not used.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

import kotlinx.coroutines.CoroutineScope

internal class TaskProcessPresenterSendAnswersResponseClosure1x1(
        private val presenter: TaskProcessPresenter,
        private val fields: Map<Int, Answer>,
        private val timeAndLocationRequestPart: TimeAndLocationRequestPart?
) : suspend (CoroutineScope) -> BaseElberexBean<TaskResponseDto, List<Int>> {

    override suspend fun invoke(scope: CoroutineScope): BaseElberexBean<TaskResponseDto, List<Int>> {
        // The task id is read from the presenter's arguments when this runs, not when the object
        // is built.
        return presenter.interactor.sendAnswers(
                id = presenter.arguments.id,
                fields = fields,
                timeAndLocationRequestPart = timeAndLocationRequestPart
        )
    }

}
