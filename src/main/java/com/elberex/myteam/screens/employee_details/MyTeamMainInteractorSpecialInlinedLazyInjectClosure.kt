/*
 * Supplies the filter repository on demand, resolving it from the application assembly on every
 * invoke call.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.data.FilterRepository

class MyTeamMainInteractorSpecialInlinedLazyInjectClosure : () -> FilterRepository {
    override fun invoke(): FilterRepository =
        BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
}
