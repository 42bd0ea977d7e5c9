/*
 * Fetches task categories and pages of tasks from the tasks API and turns each DTO into a
 * ComponentData holding id, title and flag components for the tasks screen. Its services are taken
 * from the application assembly when the interactor is built. Categories are gathered through a
 * PaginationRequestExecutor, which is fed pagination data from each response. Tasks are fetched
 * one page at a time and come back with their MetaTasks, so the caller decides whether to ask for
 * more. Each task points to its category through ParentIdComponent, and each category is marked
 * with IsGroupComponent.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toHtml
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.CategoryDto
import com.elberex.tasks.data.api.response.MetaTasks
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class TasksInteractor : Interactor() {
    private val tasksApiService: TasksApiService
    private val networkStateProvider: NetworkStateProvider
    private val stringProvider: TasksStringProvider

    /**
     * BaseApp.getApplication() must already be set up when this runs, because all three services
     * are taken from its assembly here.
     */
    init {
        val application = BaseApp.getApplication()

        tasksApiService = application.assembly.getInstance(TasksApiService::class.java)
        networkStateProvider = application.assembly.getInstance(NetworkStateProvider::class.java)
        stringProvider = application.assembly.getInstance(TasksStringProvider::class.java)
    }

    fun isOnline() = networkStateProvider.isConnected()

    suspend fun getCategories(): List<ComponentData> {
        val response = object : PaginationRequestExecutor<CategoryDto>() {
            override suspend fun executeRequest(page: Int): List<CategoryDto>? {
                // A response with no success value ends this page with null, and nothing is passed
                // to setPagination.
                val serverCategories = tasksApiService.getCategories(page).success
                    ?: return null
                setPagination(serverCategories.meta.pagination)
                return serverCategories.categories
            }
        }.run()

        return response.map(this::mapCategoryToComponentData)
    }

    suspend fun getTasksByPage(categoryIds: List<Int>, page: Int): Pair<List<ComponentData>, MetaTasks> {
        // Only the requested page is fetched, and its meta is returned as is alongside the mapped
        // tasks.
        val response = tasksApiService.getTasksByPage(categoryIds.toTypedArray(), page)
        return Pair(
            first = response.success.tasks.map(this::mapTaskToComponentData),
            second = response.success.meta
        )
    }

    private fun mapCategoryToComponentData(categoryDto: CategoryDto) =
        ComponentData {
            plusAssign(IdComponent(categoryDto.id))
            plusAssign(TitleComponent(categoryDto.name.orEmpty()))
            // A category with no order gets 0, so it ranks the same as any category whose order is
            // 0.
            plusAssign(OrderComponent(categoryDto.order ?: 0))
            plusAssign(IsGroupComponent)
        }

    private fun mapTaskToComponentData(taskDto: TaskDto) =
        ComponentData {
            plusAssign(IdComponent(taskDto.id))
            plusAssign(ParentIdComponent(taskDto.categoryId))
            plusAssign(TitleComponent(taskDto.name.orEmpty()))

            // When the limit flag is 1, the description text comes from answersLimitType, for
            // example "" when that type is null. Otherwise the description is parsed as HTML and
            // rendered to plain text, or "" when it is missing.
            val resultDescription =
                if (taskDto.isAnswersLimitReached == 1) {
                    stringProvider.getRelativeDateReexecution(
                        limit = taskDto.answersLimitType.orEmpty()
                    )
                } else {
                    taskDto.description?.toHtml()?.toString().orEmpty()
                }

            plusAssign(DescriptionComponent(resultDescription))

            // The flags are integers, so only the value 1 adds the marker; 0 or any other value
            // leaves it out.
            if (taskDto.isNew == 1) {
                plusAssign(IsNewComponent)
            }

            if (taskDto.isAnswersLimitReached == 1) {
                plusAssign(IsAnswersLimitReachedComponent)
            }

            // This is added whenever a limit type is present, even if the limit has not been
            // reached.
            taskDto.answersLimitType?.let {
                plusAssign(TypeLimitComponent(it))
            }
        }
}
