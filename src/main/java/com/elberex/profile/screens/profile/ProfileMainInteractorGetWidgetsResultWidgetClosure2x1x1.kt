/*
 * Predicate matching results whose amount total is zero; an object, since it holds no state.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

internal object ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1: Function1<ResultData, Boolean> {
    override fun invoke(it: ResultData): Boolean = it.amount.total == 0
}
