package com.elberex.myteam.screens.employees_filter

import com.elberex.screens.ScreenArguments

/**
 * One level of the team filter: the whole filter (no group), a form question ("type_form") or a
 * group ("type_group") with its title; searchQuery keeps what was typed there when the user goes
 * deeper, so going back restores it.
 */
class EmployeesFilterArguments(
    val title: String?,
    val managerId: Int?,
    val groupId: Int?,
    val groupType: String?,
    var searchQuery: String?
) : ScreenArguments {

    constructor(managerId: Int?, groupId: Int?, groupType: String?) :
        this(null, managerId, groupId, groupType, null)
}
