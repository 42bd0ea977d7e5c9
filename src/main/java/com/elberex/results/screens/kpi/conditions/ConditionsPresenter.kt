/*
 * When the screen is shown, passes the conditions text from the screen arguments to the view.
 */
package com.elberex.results.screens.kpi.conditions

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ConditionsPresenter @Inject constructor() :
    Presenter<ResultsAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsScreenArguments>() {

    override fun showed() {
        super.showed()
        // Missing arguments become an empty string, so the view is still called.
        view?.showConditions(arguments?.conditions  ?: "")

    }
}
