/*
 * Loads one learning program's statistics, pushes its name, image, progress, deadline and dates to
 * the view, and routes to the program details screen. On phones the load runs each time the screen
 * is shown. On tablets it runs when non-null arguments arrive. The program lookup runs on the IO
 * dispatcher and the view updates run on Main. refresh stores the program's moduleId, which
 * onGoToProgramClick later passes to the router, so a click before loading finishes passes 0.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramStatisticPresenter @Inject constructor(@IsTablet val isTablet: Boolean,
                                                    private val analyticsService: ResultsAnalyticsService,
) : Presenter<ResultsAndroidRouter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument>(), CoroutineScope {

    /**
     * Evaluated on each access, so every launch gets a fresh SupervisorJob on the Main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private var programModuleId = 0
    private val learningProgramHelper: LearningProgramHelper =
        BaseApp.application.assembly.getInstance(LearningProgramHelper::class.java)

    override fun showed() {
        super.showed()
        if (!isTablet) {
            refresh()
        }
    }

    override fun setArguments(arguments: ProgramStatisticArgument?) {
        super.setArguments(arguments)
        if (arguments != null && isTablet) {
            refresh()
        }
    }

    fun refresh() {
        launch(coroutineContext) {
            val program = withContext(Dispatchers.IO) {
                interactor.getProgram(arguments.id)
            } ?: return@launch
            val statistic = program.statistic
            programModuleId = program.moduleId

            view.setName(program.name)

            view.setImage(program.imageWide)

            val percentPassing: Int
            // Offline materials take precedence, and progress and date range then come from the
            // helper. Otherwise the server statistic is used. With neither, progress 0 and both
            // dates 0 select the no-date hints below.
            val (startTime, endTime) = if (learningProgramHelper.hasOfflineMaterials(program)) {
                percentPassing = learningProgramHelper.getPercentPassing(program)
                learningProgramHelper.getDateRange(program)
            } else if (statistic != null) {
                percentPassing = statistic.percent
                Pair(statistic.startTime, statistic.endTime)
            } else {
                percentPassing = 0
                Pair(0L, 0L)
            }

            view.setDeadline(percentPassing, interactor.getDeadline(program))

            // A zero timestamp means unknown; for example, a program without statistic or
            // materials reaches here with 0 and shows the hint.
            if (startTime != 0L) view.setStartDate(startTime) else
                view.showNoStartDate()

            if (endTime != 0L) view.setEndDate(endTime) else
                view.showNoEndDate()
        }
    }

    fun onGoToProgramClick() {
        // Navigation is allowed offline when the arguments say materials are present; otherwise
        // the device must be connected.
        if (arguments.hasMaterials || interactor.isOnline()) {
            analyticsService.sendLearningProgramOpenEvent()
            router.startProgramDetailsScreen(programModuleId, arguments.id)
        } else {
            view.showConnectionError()
        }
    }

}
