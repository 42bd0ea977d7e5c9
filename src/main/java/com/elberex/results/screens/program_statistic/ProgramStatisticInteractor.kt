/*
 * Supplies the statistic presenter with its data by looking up a learning program by id, building
 * the program's deadline status component, and reporting network connectivity. All dependencies
 * come from the application assembly. The network provider is resolved lazily, on the first
 * isOnline call.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.results.support_services.ResultProgramDetailsDictionary
import com.elberex.screens.types.base.interactor.Interactor

class ProgramStatisticInteractor : Interactor() {

    private val learningProgramProvider: LearningProgramsCompoundProvider =
        BaseApp.application.assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val deadlineProvider = BaseApp.application.assembly.getInstance(DeadlineProvider::class.java)
    private val networkStateProvider by lazy { BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java) }


    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    /**
     * Returns the first program the provider gives for this id, or null when there is none.
     */
    fun getProgram(id: Int) =
        learningProgramProvider.getLearningProgramsByIds(id).firstOrNull()

    /**
     * Works from the program's deadline fields and its statistic end time, with the results
     * dictionary and list color selector passed to the provider.
     */
    fun getDeadline(program: LearningProgram): StatusStringWithTextComponent? {
        // A deadline of zero or less means no deadline, so no status component is built. A missing
        // statistic passes end time 0 to the provider. The text form of the component is a
        // StatusStringWithTextComponent.
        return if (program.deadlineForPassingAt > 0) deadlineProvider.getComponent(
            program.deadlineForPassingAt, program.deadlineForPassingNoticeForTime,
            program.statistic?.endTime ?: 0L,
            dictionary = ResultProgramDetailsDictionary(),
            colorSelector = ListLPColorSelector()
        ) as StatusStringWithTextComponent else
            null
    }
}
