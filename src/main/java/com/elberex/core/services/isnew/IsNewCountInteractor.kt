package com.elberex.core.services.isnew

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The numbers of new items in a module: all of them, new tasks and new task answer statuses.
 */
class IsNewCountDto(val count: Int = 0, val tasks: Int = 0, val taskAnswers: Int = 0)

/**
 * New-item numbers per module, read from the server by updateIsNew and kept for the getters until
 * the next update; a module never updated counts 0.
 */
@Singleton
class IsNewCountInteractor @Inject constructor(private val service: IsNewService) {

    private val counts = java.util.concurrent.ConcurrentHashMap<Int, IsNewCountDto>()

    suspend fun updateIsNew(moduleId: Int) = withContext(Dispatchers.IO) {
        service.getCount(moduleId)?.let { counts[moduleId] = it }
        Unit
    }

    fun getIsNewByModuleId(moduleId: Int): Int = counts[moduleId]?.count ?: 0

    fun getTasksIsNewCount(moduleId: Int): Int = counts[moduleId]?.tasks ?: 0

    fun getTaskAnswersIsNewCount(moduleId: Int): Int = counts[moduleId]?.taskAnswers ?: 0
}
