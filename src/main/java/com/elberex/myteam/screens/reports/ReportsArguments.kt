/*
 * Screen arguments: a required id, plus optional manager, module id and module name.
 */
package com.elberex.myteam.screens.reports

import com.elberex.screens.ScreenArguments

class ReportsArguments(
    val id: Int,
    val managerId: Int?,
    val moduleId: Int? = null,
    val moduleName: String? = null
) : ScreenArguments
