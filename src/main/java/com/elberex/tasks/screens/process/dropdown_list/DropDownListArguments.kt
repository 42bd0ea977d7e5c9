/*
 * Carries a list id and the option components that the dropdown screen shows and edits in place.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class DropDownListArguments(
    val id: Int,
    val options: List<ComponentData>
) : ScreenArguments
