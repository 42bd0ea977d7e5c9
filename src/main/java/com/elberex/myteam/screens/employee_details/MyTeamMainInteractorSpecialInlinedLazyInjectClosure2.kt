/*
 * Supplies the filter data options converter on demand, fetching it from the application's
 * assembly on every invoke call.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.data.FilterDataOptionsConverter

class MyTeamMainInteractorSpecialInlinedLazyInjectClosure2 : () -> FilterDataOptionsConverter {
    override fun invoke(): FilterDataOptionsConverter =
        BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
}
