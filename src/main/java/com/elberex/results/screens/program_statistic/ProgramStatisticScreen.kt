/*
 * Assembles the program statistic screen by resolving its presenter, view and interactor from the
 * application assembly and passing them to the generic Screen base, typed with the results router
 * and argument class.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

class ProgramStatisticScreen : Screen<ResultsAndroidRouter, ProgramStatisticPresenter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument> (
    BaseApp.application.assembly.getInstance(ProgramStatisticPresenter::class.java),
    BaseApp.application.assembly.getInstance(ProgramStatisticView::class.java),
    BaseApp.application.assembly.getInstance(ProgramStatisticInteractor::class.java)){

}
