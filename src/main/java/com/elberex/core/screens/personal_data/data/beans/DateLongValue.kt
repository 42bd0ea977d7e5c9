package com.elberex.core.screens.personal_data.data.beans

import java.util.Calendar

/**
 * A picked date: the day, the zero-based month and the year as shown, and as value the start of
 * that day in epoch seconds.
 */
class DateLongValue : Value() {
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0

    fun setValue(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month, day)
        value = (calendar.timeInMillis / 1000).toString()
    }
}
