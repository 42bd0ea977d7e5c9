/*
 * Builds the employee filter screen's data: form questions and groups come from MyTeamApiService,
 * are cached in FormFilterRepository and GroupFilterRepository, and are turned into ComponentData
 * items by EmployeesFilterConverter. getFilters picks the source from groupId and groupType: the
 * root view, the answers of one form question, the child groups or search results of a group, or
 * paged group items from the server. Selection state is kept in the two repositories. The state
 * getters, toggles and select/reset calls read or change that state, and getUserCount sends both
 * repositories' contents to the server to count matching users.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.BuildGroupTreeHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.FilterRepoHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.EmployeesFilterConverter
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmployeesFilterInteractor : Interactor() {

    /**
     * Every collaborator is resolved from the application's assembly once, when the interactor is
     * constructed, and the interactor uses whatever instances the assembly returns.
     */
    private val stringProvider: MyTeamStringProvider = BaseApp.getApplication().assembly.getInstance(
        MyTeamStringProvider::class.java)

    private val apiService: MyTeamApiService = BaseApp.getApplication().assembly.getInstance(
        MyTeamApiService::class.java)

    private val formRepository: FormFilterRepository = BaseApp.getApplication().assembly.getInstance(
        FormFilterRepository::class.java)

    private val groupRepository: GroupFilterRepository = BaseApp.getApplication().assembly.getInstance(
        GroupFilterRepository::class.java)

    private val networkStateProvider: NetworkStateProvider = BaseApp
        .getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val employeesFilterConverter = BaseApp.getApplication().assembly.getInstance(
        EmployeesFilterConverter::class.java)

    private val filterRepoHelper = BaseApp.getApplication().assembly.getInstance(
        FilterRepoHelper::class.java)

    /**
     * Holds the last non-null group id passed to getChildGroup and starts at 0, so a later call
     * with a null id converts children against the previous root.
     */
    private var rootId: Int = 0

    /**
     * Returns up to two sections, forms first and then groups. Any Throwable, including one thrown
     * by getRootGroups, is printed and swallowed, so a failed group request still returns the
     * forms section already built.
     */
    private suspend fun getRootFilter(managerId: Int, page: Int): List<ComponentData> {
        val result = ArrayList<ComponentData>()

        try {
            // Only page 1 or lower loads the forms section, so pages 2 and later return the groups
            // section alone.
            if (page <= 1) {
                val rootFormResult = getFormRemote(managerId)
                // Заголовок форм
                if (rootFormResult.isNotEmpty()) {
                    val formData = ComponentData()
                    formData += TitleComponent(stringProvider.getFilterFormTitle())
                    formData += TypeIdComponent(2)
                    formData += ListComponent(rootFormResult)
                    result.add(formData)
                }
            }
            val pairResult = getRootGroups(page)

            // Заголовок групп
            if (pairResult.first.isNotEmpty()) {
                val groupsData = ComponentData()
                groupsData += TitleComponent(stringProvider.getFilterGroupsTitle())
                groupsData += TypeIdComponent(2)
                groupsData += ListComponent(pairResult.first)
                // Carries the total number of group pages from the server's meta alongside the
                // first page of groups.
                groupsData += CountComponent(pairResult.second.pagination.pagesCount.toLong())
                result.add(groupsData)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        return result
    }

    /**
     * Branch order matters: the root view applies only when both groupId and groupType are null.
     * For example, groupId 5 with "type_group" and an empty query lists children, the same with
     * query "ann" searches, and groupId 5 with a null type falls through to getGroupItems.
     */
    suspend fun getFilters(page: Int, managerId: Int, groupId: Int?,
                           groupType: String?, searchQuery: String?): List<ComponentData> {
        return when {
            groupId == null && groupType == null -> {
                getRootFilter(managerId, page)
            }
            groupType == "type_form" -> {
                getFormAnswers(page, managerId, groupId, searchQuery)
            }
            groupType == "type_group" -> {
                if (searchQuery.isNullOrEmpty()) {
                     getChildGroup(groupId, managerId)
                } else {
                    // With a null groupId the let yields null, which the elvis after the when
                    // turns into an empty list.
                    groupId?.let { searchGroup(searchQuery, it) }
                }
            }
            else -> {
                getGroupItems(page, managerId, groupId, groupType, searchQuery)
            }
        } ?: emptyList()
    }

    /**
     * Items are built only from the server response and are not stored in a repository. A missing
     * id becomes 0 and a missing name becomes an empty string, and each item carries the
     * response's page count.
     */
    private suspend fun getGroupItems(page: Int, managerId: Int?, id: Int?,
                                      type: String?, query: String?): List<ComponentData> {
        val bean = apiService.getFilterGroupItems(page,
            managerId, id, type, query)
        val success = bean.success
        return success?.groups?.map {
            employeesFilterConverter.createItem(it.id ?: 0, it.name ?: "",
                success.meta.pagination.pagesCount)
        } ?: emptyList()
    }

    /**
     * Answers are inserted as UNCHECKED children only while the cached question has no children.
     * Page 1 fills the subtree, and page 2 then finds it non-empty and inserts nothing. A question
     * not yet added by getFormRemote gets no children, but its answers are still returned.
     */
    private suspend fun getFormAnswers(page: Int, managerId: Int?, id: Int?,
                                       query: String?): List<ComponentData> {
        val bean = apiService.getFilterForm(page,
            managerId, id, query)
        val success = bean.success
        val rootForm = formRepository.getRootFormByIdOrNull(id)
        if (rootForm?.subtrees()?.isEmpty() == true && success != null) {
            //Добавление вложеных фильтров
            success.answers?.forEach {
                val formBody = FormFilterRepository.FormFilterBody(
                    id = null,
                    formQuestionId = it.formQuestionId,
                    name = null,
                    value = it.value,
                    state = FilterState.UNCHECKED
                )
                formRepository.insertOrUpdateFilterItem(formBody)
            }
        }
        return success?.answers?.map {
            // A missing formQuestionId becomes 0 and a missing value becomes an empty string.
            employeesFilterConverter.createItem(it.formQuestionId ?: 0, it.value ?: "",
                success.meta.pagination.pagesCount)
        } ?: emptyList()
    }

    /**
     * When the group's subtree is empty, the tree is first built with BuildGroupTreeHelper, using
     * 0 for a null id. The group's children are then read from the repository. An unknown group
     * gives an empty list.
     */
    private suspend fun getChildGroup(id: Int?, managerId: Int): List<ComponentData> {
        // Вложенность
        if (groupRepository.isEmptySubtree(id)) {
            val builderTree = BuildGroupTreeHelper(id ?: 0, managerId)
            builderTree.build()
        }

        id?.let {
            rootId = id
        }

        return groupRepository.getGroupOrNullById(id)?.subtrees()
            ?.let { employeesFilterConverter.convertChildToComponentDataWithMeta(it, rootId) }
            ?: emptyList()
    }

    /**
     * Runs purely on the local group repository with no network call. Matches found under the
     * given group are converted against the root of the whole cached tree.
     */
    private fun searchGroup(query: String, id: Int): List<ComponentData> {
        val source = groupRepository.search(query, id)

        return employeesFilterConverter.convertSearchResultToComponentData(source,
            groupRepository.fetch().root())
    }

    /**
     * Any failure here yields an empty list, so getRootFilter still goes on to load the groups
     * section.
     */
    private suspend fun getFormRemote(managerId: Int): List<ComponentData> {
        return try {
            val bean = apiService.getFilters(managerId)
            val result = bean.success

            result?.let { data ->

                val sortedFormQuestions = data.formQuestions
                    .sortedWith(Comparator { lhs, rhs ->
                        // Сначала учитываем каким sectionId принадлежит вопрос
                        val indexQuestionL = data.formSections.firstOrNull {
                            it.id == lhs.sectionId
                        }?.run { data.formSections.indexOf(this) } ?: -1

                        val indexQuestionR = data.formSections.firstOrNull {
                            it.id == rhs.sectionId
                        }?.run { data.formSections.indexOf(this) } ?: -1

                        if (indexQuestionL == indexQuestionR) {
                            // Если вопросы принадлежат одной секции то учтываем поле order
                            (lhs.order ?: 0).compareTo(rhs.order ?: 0)

                        } else {
                            indexQuestionL.compareTo(indexQuestionR)
                        }
                    })

                //Добавление вопросов в репозитиорий
                formRepository.addRootForm(sortedFormQuestions)

                // Questions without a name are still stored in the repository above but get no
                // list item.
                sortedFormQuestions.mapNotNull {
                    val name = it.name
                    if (name == null) null
                    else {
                        employeesFilterConverter
                            .createGroup(it.id, "type_form", name)
                    }
                }

            } ?: emptyList()
        } catch (ex: Throwable){
            emptyList()
        }
    }

    /**
     * Exceptions from this call propagate to getRootFilter, which catches them. The repository
     * receives the groups in server order, while the returned list is sorted.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    private suspend fun getRootGroups(page: Int): Pair<List<ComponentData>, Meta> {
        val bean = apiService.getRootGroups(page)

        val result = bean.success

        // Добавление корневых групп в репозиторий
        groupRepository.addRootGroup(result.groups)
        return employeesFilterConverter.convertRootGroupToComponentData(result.groups
            .sortedWith(EmployeesFilterInteractorGetRootGroupsInlinedSortedByClosure())) to result.meta
    }

    /**
     * Sends the full form and group trees fetched from the repositories, and a response without
     * success counts as 0 users.
     */
    suspend fun getUserCount(managerId: Int?): Int {
        val form = formRepository.fetch()
        val group = groupRepository.fetch()
        val result = apiService.getUsersCount(managerId, form, group)
        return result.success?.usersCount ?: 0
    }

    /**
     * Only "type_form" or "type_group" with a non-null id has an effect; any other combination
     * does nothing.
     */
    fun uncheckFiltersFromRootForm(id: Int?, type: String?) {
        if (type == "type_form") {
            id?.let {
                formRepository.uncheckFiltersFromRootForm(id)
            }
        } else if (type == "type_group") {
            id?.let {
                groupRepository.uncheckFiltersFromRootGroup(id)
            }
        }
    }

    fun resetFilters() {
        formRepository.reset()
        groupRepository.reset()
    }

    /**
     * A null result from the repository is reported as UNDEF.
     */
    fun getStateFormItem(value: String?): FilterState {
        return formRepository.getStateFormItem(value) ?: FilterState.UNDEF
    }

    fun getStateGroupItem(item: ComponentData): FilterState {
        return filterRepoHelper.getStateGroupItem(item)
    }

    fun getStateRootForm(id: Int?): FilterState {
        return formRepository.getStateRootForm(id)
    }

    fun getStateRootGroup(id: Int?): FilterState {
        return groupRepository.getStateRootGroup(id)
    }

    fun hasFilters(): Boolean {
        return formRepository.hasSelectedItems() || groupRepository
            .hasSelectedItems()
    }

    /**
     * Checked anew on every read rather than cached.
     */
    val isOnline: Boolean get() {
        return networkStateProvider.isConnected()
    }

    fun changeStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {
        filterRepoHelper.setStateFilter(rootId, groupType, item)
    }

    /**
     * Only computes the toggled state and does not store it. CHECKED becomes UNCHECKED, and any
     * other state, including INDETERMINATE or a missing StateComponent, becomes CHECKED. Items
     * whose type is missing or neither "type_form" nor "type_group" get UNDEF.
     */
    fun getNewState(item: ComponentData): FilterState {
        var newState = FilterState.UNDEF
        if (item.data.containsKey(TypeStringComponent::class.java)
            && (item.data[TypeStringComponent::class.java] as? TypeStringComponent)
                ?.type == "type_form") {
            val itemState = (item.data[StateComponent::class.java] as? StateComponent)?.value
            newState = if (itemState == FilterState.CHECKED) {
                FilterState.UNCHECKED
            } else {
                FilterState.CHECKED
            }
        }
        if (item.data.containsKey(TypeStringComponent::class.java)
            && (item.data[TypeStringComponent::class.java] as? TypeStringComponent)
                ?.type == "type_group") {
            val itemState = (item.data[StateComponent::class.java] as? StateComponent)?.value
            newState = if (itemState == FilterState.CHECKED) {
                FilterState.UNCHECKED
            } else {
                FilterState.CHECKED
            }
        }

        return newState
    }

    fun selectAll(groupId: Int?) {
        groupRepository.selectAll(groupId)
    }

    fun resetAll(groupId: Int?) {
        groupRepository.resetAll(groupId)
    }

    /**
     * Counts the group's direct children, treating INDETERMINATE as checked. Children in other
     * states count toward neither total. For example, children CHECKED, UNCHECKED, UNCHECKED give
     * 1 checked out of 3, which is INTERMEDIATE. A group with zero children matches 0 == 0 and is
     * ALL_SELECTED. An unknown group compares 0 with a null size and ends as ALL_UNSELECTED.
     */
    fun getStateSelection(groupId: Int?): EmployeesFilterPresenter.StateSelection {
        val group = groupRepository.getGroupOrNullById(groupId)

        var checkedCount = 0
        var unCheckedCount = 0

        group?.subtrees()?.forEach {
            val dataNode = it.data()
            if (dataNode.state == FilterState.CHECKED || dataNode.state == FilterState.INDETERMINATE) {
                checkedCount++
            }
            if (dataNode.state == FilterState.UNCHECKED) {
                unCheckedCount++
            }
        }

        return when {
            checkedCount == group?.subtrees()?.size -> EmployeesFilterPresenter.StateSelection.ALL_SELECTED

            // The elvis binds tighter than the comparison, so this reads (size ?: 0) > 1. A lone
            // checked child has already matched ALL_SELECTED above.
            checkedCount > 0 && group?.subtrees()?.size ?: 0 > 1 -> EmployeesFilterPresenter.StateSelection.INTERMEDIATE

            unCheckedCount == group?.subtrees()?.size -> EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED

            else -> EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED
        }

    }

    fun hasSelectedForm(groupId: Int?): Boolean {
        return filterRepoHelper.hasSelectedForm(groupId)
    }
}
