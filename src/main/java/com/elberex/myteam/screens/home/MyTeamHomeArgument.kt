/*
 * Holds a flag for the current user's team plus nested screen arguments.
 */
package com.elberex.myteam.screens.home

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MyTeamHomeArgument @Inject constructor(
        val currentUserTeam: Boolean,
        val args: ScreenArguments,
) : ScreenArguments
