/*
 * Widget data for one profile: names, avatar, last-active time, an untyped item and a nullable
 * favourite flag.
 */
package com.elberex.core.view.results_widget

class ProfileWidgetData(
        val id: Int,
        val name: String,
        val lastName: String,
        val avatar: com.elberex.commonresources.data.api.ApiFile,
        val lastActive: Long,
        val item: Any?,
        val isFavorite: Int?
) : WidgetData
