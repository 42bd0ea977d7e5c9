/*
 * Supplies a CategoriesInteractor on every call by asking the application-wide assembly for an
 * instance of that class.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.tasks.services.CategoriesInteractor

class TasksPresenterSpecialInlinedLazyInjectClosure : () -> CategoriesInteractor {
    override fun invoke(): CategoriesInteractor {
        return BaseApp.getApplication().assembly.getInstance(CategoriesInteractor::class.java)
    }
}
