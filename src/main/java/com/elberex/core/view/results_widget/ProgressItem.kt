package com.elberex.core.view.results_widget

import androidx.annotation.ColorRes

/**
 * One segment of ViewProgress: its colour resource and its share of the bar's width in percent.
 */
class ProgressItem(
    @ColorRes val color: Int,
    val progressItemPercentage: Float
)
