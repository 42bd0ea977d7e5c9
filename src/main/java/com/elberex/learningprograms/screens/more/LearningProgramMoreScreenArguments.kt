/*
 * Holds the arguments for the learning-program "more" screen: a category id that defaults to 0,
 * and a replaceable filter controller over ComponentData. By default the controller is preloaded
 * with the required, pass-status, deadline-status and sort filters, in that order.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.learningprograms.filters.SortLearningProgramComponentFilter
import com.elberex.learningprograms.filters.StatusPassComponentFilter
import com.elberex.screens.ScreenArguments

class LearningProgramMoreScreenArguments(
    val categoryId: Int = 0,
    var filters: FilterController<ComponentData> = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter())
        addFilter(StatusPassComponentFilter())
        addFilter(DeadlineStatusComponentFilter())
        addFilter(SortLearningProgramComponentFilter())
    }
) : ScreenArguments
