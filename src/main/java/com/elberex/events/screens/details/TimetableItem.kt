/*
 * Holds an event's timetable text as a single list item.
 */
package com.elberex.events.screens.details

class TimetableItem(val timetable: String)
