package com.elberex.core.view.results_widget

/**
 * The profile header's rating: the user's place and points.
 */
class ProfileRatingWidgetDataItem(val place: Int, val points: Int)
