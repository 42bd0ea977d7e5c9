/*
 * Widget data for one rating entry with its avatar, place and points.
 */
package com.elberex.core.view.results_widget

class RatingData(
        val id : Int,
        val name : String,
        val avatar : com.elberex.commonresources.data.api.ApiFile,
        val place : Int,
        val points: Int
) : WidgetData
