package com.elberex.results.screens.kpi.conditions

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Условия рейтинга
 */

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<ResultsAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsScreenArguments>(
    presenter, view, interactor
)
