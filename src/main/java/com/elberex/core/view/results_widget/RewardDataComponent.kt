/*
 * Widget data holding categories and badges as lists of ComponentData.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

class RewardDataComponent(
        val categoriesData: List<ComponentData>,
        val badgesData: List<ComponentData>
): WidgetData
