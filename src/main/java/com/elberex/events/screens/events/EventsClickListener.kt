/*
 * Callback contract between the events list screen and its host, covering participation,
 * favorites, calendar adding, expand and collapse, filtering and searching, plus a saved search
 * query and filter state.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

interface EventsClickListener {

    fun onParticipateClick(
        position: Int,
        event: EventDto
    )

    fun participateFromDialog(
        position: Int,
        event: EventDto
    )

    fun onCollapsed()
    fun onExpanded()
    fun onFilterClick()
    fun onFavoriteClick(position: Int, event: EventDto)
    fun onEventClick(eventDto: EventDto)

    fun onSelect(position: Int, isSelected: Boolean)
    var searchQuery: String
    fun onFilterApplied(query: String? = null)
    fun isFiltered(): Boolean
    var state: State?
    fun addToCalendarClick(position: Int, actualData: EventDto, showSignUpDialog: Boolean)
    fun addEventToCalendar(position: Int, showSignUpDialog: Boolean)
    fun invalidateMenu()

    /**
     * Holds a search query with the filter flags, which EventsFilterDialog reads by its index
     * constants.
     */
    class State(val searchQuery: String, val filter: BooleanArray) {

    }

    fun queryChanged(query: String)


}
