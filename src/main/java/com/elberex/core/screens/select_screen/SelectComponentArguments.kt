/*
 * Holds the title, id and parentId handed over as screen arguments.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.ScreenArguments

class SelectComponentArguments(
        val title: String,
        val id: Int,
        val parentId: Int
) : ScreenArguments
