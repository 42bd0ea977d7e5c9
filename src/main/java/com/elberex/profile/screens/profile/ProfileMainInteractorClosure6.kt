/*
 * Orders results by their module configuration's order, fetched through the interactor on every
 * comparison; a module without configuration gives null and sorts first.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData

internal class ProfileMainInteractorClosure6<T>(private val interactor: ProfileMainInteractor) : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues(
            interactor.configurationManager.getModuleConfiguration((a as ResultData).moduleId)?.order,
            interactor.configurationManager.getModuleConfiguration((b as ResultData).moduleId)?.order
        )
    }
}
