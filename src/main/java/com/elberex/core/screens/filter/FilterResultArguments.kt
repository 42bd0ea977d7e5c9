/*
 * Screen result carrying the filter controller back, with its selected options.
 */
package com.elberex.core.screens.filter

import com.elberex.core.providers.filter.FilterController
import com.elberex.screens.ResultScreenArguments

class FilterResultArguments(
    val filterController: FilterController<*>
) : ResultScreenArguments()
