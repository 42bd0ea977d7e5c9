/*
 * Records timestamps for named events and reports the gaps between them. startEvent begins a fresh
 * list, checkPointEvent and endEvent append the current time, and getTimeList and getTimeTotal
 * compute differences from that list.
 */
package com.elberex.core.utils

import javax.inject.Singleton

@Singleton
class TimeLogger {

    private val timingMap = mutableMapOf<String, MutableList<Long>>()

    fun startEvent(event: String) {
        // Replaces any earlier list, so restarting an event drops its previous checkpoints.
        timingMap[event] = mutableListOf(System.currentTimeMillis())
    }

    fun checkPointEvent(event: String): Long {
        timingMap.getOrPut(event, { mutableListOf() }).add(System.currentTimeMillis())
        // Returns the gap since the previous mark, for example marks at 100 and 250 give 150; the
        // first mark of an event returns 0.
        return getTimeList(event).lastOrNull() ?: 0
    }

    fun endEvent(event: String): Long {
        // Ending only adds one more checkpoint and leaves the entry in the map.
        checkPointEvent(event)
        return getTimeList(event).lastOrNull() ?: 0
    }

    fun getTimeTotal(event: String): Long {
        return timingMap[event]?.let { list ->
            val last = list.lastOrNull() ?: 0
            val first = list.firstOrNull() ?: 0
            // With a single timestamp, last equals first and the total is 0.
            last - first
        } ?: 0
    }

    fun getTimeList(event: String): List<Long> =
        timingMap[event]?.let { list ->
            val result = mutableListOf<Long>()
            for (i in 1 until list.size) {
                val currentTime = list[i]
                val previousTime = list[i - 1]
                result.add(currentTime - previousTime)
            }
            result
        } ?: emptyList()


}
