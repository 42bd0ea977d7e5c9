/*
 * Result returned from a selection: a parent id, an item id and a name.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

class SelectResultArguments(
    val parentId: Int,
    val id: Int,
    val name: String
): ResultScreenArguments()
