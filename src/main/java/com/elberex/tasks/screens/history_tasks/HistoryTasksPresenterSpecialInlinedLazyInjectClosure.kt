/*
 * Supplies a CategoriesInteractor by looking it up in the application's assembly on every call,
 * rather than holding one itself.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.tasks.services.CategoriesInteractor

class HistoryTasksPresenterSpecialInlinedLazyInjectClosure : () -> CategoriesInteractor {

    override fun invoke(): CategoriesInteractor =
            BaseApp.application.assembly.getInstance(CategoriesInteractor::class.java)

}
