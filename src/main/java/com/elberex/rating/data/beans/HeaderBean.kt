/*
 * Immutable header data for one user: order, points, name, image, reward data and KPI components
 * grouped under parent components; isCurrentUser defaults to false.
 */
package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.RewardDataComponent

class HeaderBean(
    val id: Int,
    val order: Int,
    val points: Int,
    val name: String,
    val image: Image,
    val rewardsBean: RewardDataComponent,
    val kpi: Map<ComponentData, List<ComponentData>>,
    val isCurrentUser: Boolean = false
)
