/*
 * Carries what the employee details profile screen needs, passing null to ProfileMainArguments; it
 * is built either from a full employee bean and header or from ids alone.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean

class EmployeeDetailsArgument(
        val employee: EmployeeListBean,
        val headerData: HeaderData,
        val managerId: Int,
        val enableRewardsActions: Boolean,
        var needUpdate: Boolean = true
) : ProfileMainArguments(null) {

    /**
     * Builds from ids only: the bean holds just the id and the header is default; rewards actions
     * are enabled only when managerId > 0 (0 disables them), and needUpdate stays true.
     */
    constructor(
            employeeId: Int,
            managerId: Int
    ) : this(
            EmployeeListBean(employeeId),
            HeaderData(),
            managerId,
            managerId > 0
    )
}
