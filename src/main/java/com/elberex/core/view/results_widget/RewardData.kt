/*
 * Widget data with reward badges and nullable categories; both fields can be reassigned.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class RewardData(
        var badges: Array<RewardDto>,
        var categories: Array<Category>?
): WidgetData
