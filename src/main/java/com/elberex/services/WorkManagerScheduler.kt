package com.elberex.services

/**
 * Schedules the app's periodic background work.
 */
class WorkManagerScheduler {

    private val works: List<Work> = listOf(DeleteWork())

    fun schedule() {
        works.forEach { it.schedule() }
    }
}
