/*
 * Orders result items by the order value in their module's configuration, which is looked up
 * through the interactor's configuration manager.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.view.results_widget.ResultData

class MyTeamMainInteractorClosure<T>(private val interactor: MyTeamMainInteractor) : Comparator<T> {
    /**
     * Every element must be a ResultData or the cast throws; compareValues sorts modules with a
     * null order first.
     */
    override fun compare(data1: T, data2: T): Int {
        return compareValues(
            interactor.configurationManager
                .getModuleConfiguration((data1 as ResultData).moduleId)?.order,
            interactor.configurationManager
                .getModuleConfiguration((data2 as ResultData).moduleId)?.order
        )
    }
}
