/*
 * A suspending callback that ignores the emit listener it is given and only asks the interactor's
 * compound repository to send statistics.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramDetailsInteractorAddUrlViewStatisticClosure2x1(
        private val interactor: LearningProgramDetailsInteractor
) : suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        interactor.compoundRepository.sendStatistics()
    }
}
