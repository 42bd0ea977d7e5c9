package com.elberex.myteam.screens

import com.elberex.myteam.data.HeaderData

/**
 * What a list screen with a my team header above its list shows: the header's data for a
 * material type, and the list's rows by section.
 */
interface ScrollableHeaderViewInterface {
    fun setHeaderData(data: HeaderData?, materialType: String)

    fun setData(map: Map<Int, MutableList<Any>>)
}
