/*
 * Loads a page of task answers from the API, turns each into a ComponentData and later regroups
 * such a list into day sections for the history screen. getAnswersByPage builds flat rows carrying
 * status, id, category, name, creation time and a day key. splitByTime then uses the day key and
 * creation time to build the grouped, newest-first structure. Network state and relative date
 * labels come from services taken from the application assembly.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DayTimestampComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.services.TasksApiService
import java.util.Calendar

class HistoryTasksInteractor : Interactor() {

    private val tasksApiService: TasksApiService =
        BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * A missing success payload yields an empty list and a default MetaAnswers rather than an
     * error. The two flags are added only when the API value is exactly 1, so any other value
     * leaves the marker off.
     */
    suspend fun getAnswersByPage(
        categoryIds: List<Int>, page: Int
    ): Pair<List<ComponentData>, MetaAnswers> =
        tasksApiService.getAnswersByPage(categoryIds.toTypedArray(), page).let {
            return@let Pair(
                it.success?.answers?.map { answerDto ->
                    ComponentData().apply {
                        plusAssign(IndicatorComponent(answerDto.status))
                        plusAssign(IdComponent(answerDto.id))
                        plusAssign(ParentIdComponent(answerDto.task.categoryId))
                        plusAssign(DescriptionComponent(answerDto.task.name))
                        plusAssign(TimestampComponent(answerDto.createdAt))
                        plusAssign(
                            DayTimestampComponent(
                                timeHandler.getDay(answerDto.createdAt)
                            )
                        )
                        if (answerDto.hasStatusChanged == 1) plusAssign(HasStatusChangedComponent)
                        if (answerDto.hasComment == 1) plusAssign(HasCommentComponent)
                    }
                } ?: emptyList(),
                it.success?.meta ?: MetaAnswers()
            )
        }

    /**
     * Treats the input as seconds, converts it to milliseconds and resets hour, minute and second
     * to zero in the device's default calendar.
     */
    private fun getDay(time: Long): Long {
        val date = Calendar.getInstance()

        date.timeInMillis = time * 1000

        with(date) {
            set(
                get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0
            )
        }

        return date.timeInMillis
    }

    /**
     * Groups rows by their day key, with rows lacking one keyed 0, and emits one section per day,
     * newest day first. Each section carries a title, the IsGroupComponent marker and its rows
     * sorted newest first. For example, rows from today and yesterday give two sections, today's
     * first.
     */
    fun splitByTime(list: List<ComponentData>): List<ComponentData> {

        return list.groupBy {
            it.getOrNull<DayTimestampComponent>()?.timeMs ?: 0
        }.toSortedMap(compareByDescending { it }).map {
            ComponentData {
                //add title component
                val timestamp = it.value.first().getOrNull<TimestampComponent>()?.timeMs ?: 0

                val title = getRelativeDate(timestamp)

                plusAssign(TitleComponent(title))

                plusAssign(IsGroupComponent)

                val list = it.value.sortedByDescending { task ->
                    task.getOrNull<TimestampComponent>()?.timeMs ?: 0
                }

                plusAssign(ListComponent(list))
            }
        }
    }

    private fun getRelativeDate(timeSec: Long): String = timeHandler.getRelativeDateWithDay(timeSec)
}
