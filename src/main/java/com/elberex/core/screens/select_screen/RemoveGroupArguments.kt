package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

/**
 * Handed back when the server says the group with this id is gone (code 4014), so the screen
 * below drops the items of that group.
 */
class RemoveGroupArguments(
    val id: Int
) : ResultScreenArguments()
