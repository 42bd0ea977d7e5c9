/*
 * Filter screen input: the controller that supplies groups and the initial selection, plus an
 * optional title.
 */
package com.elberex.core.screens.filter

import com.elberex.core.providers.filter.FilterController
import com.elberex.screens.ScreenArguments

class FilterScreenArguments(
    val filterController: FilterController<*>,
    val filterTitle: String? = null
): ScreenArguments
