/*
 * Holds the title, the group text and an optional parent id for opening the group drop-down.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.screens.ScreenArguments

class InfoGroupDropDownArguments(val title: String,
                                 val group: String,
                                 val parentId: Int? = null) : ScreenArguments
