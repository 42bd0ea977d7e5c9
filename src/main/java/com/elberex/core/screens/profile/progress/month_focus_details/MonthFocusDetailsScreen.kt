package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The dashboard's month focus widget, all its items in one list.
 */
class MonthFocusDetailsScreen @Inject constructor(
    presenter: MonthFocusDetailsPresenter,
    view: MonthFocusDetailsView,
    interactor: MonthFocusDetailsInteractor
) : Screen<BaseRouter, MonthFocusDetailsPresenter, MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(
    presenter,
    view,
    interactor
)
