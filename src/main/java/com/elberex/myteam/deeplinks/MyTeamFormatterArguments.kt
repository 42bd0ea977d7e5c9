/*
 * Input for MyTeamFormatter; null ids are omitted from the link, and a null tab builds the users
 * path.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class MyTeamFormatterArguments(
    moduleId: Int,
    val tab: WebUrlConsts.Tab? = null,
    val userId: Int? = null,
    val managerId: Int? = null,
    val isSingleScreen: Boolean = false,
) : RouterFormatterArguments(moduleId)
