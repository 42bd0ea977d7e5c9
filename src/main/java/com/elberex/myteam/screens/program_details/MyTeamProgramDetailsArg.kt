/*
 * Holds the user name and the user, manager and program ids that this screen loads and passes on.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.screens.ScreenArguments

internal class MyTeamProgramDetailsArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int
): ScreenArguments
