/*
 * Loads a manager's group hierarchy from the API as a flat list, turns each group into filter
 * bodies, and attaches them under the node for groupId in the group filter repository's tree. Call
 * build() rather than the tree step alone, because build() first runs init() to fill initList.
 * addChildRecursively then uses up that list one entry at a time, restarting from the current root
 * node after each insertion. A group that has both users and children gets an extra "users in
 * group" entry, so its own members can be picked apart from its subgroups.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.FilterState
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.HierarchyGroupDto

class BuildGroupTreeHelper(
    private val groupId: Int,
    private val managerId: Int
) {

    /**
     * Dependencies come from the application's assembly when the helper is constructed, so
     * BaseApp.application must be set up before this helper is created.
     */
    private val apiService = BaseApp.application.assembly.getInstance(MyTeamApiService::class.java)
    private val groupFilterRepository =
        BaseApp.application.assembly.getInstance(GroupFilterRepository::class.java)
    private val context = BaseApp.application.assembly.getInstance(Context::class.java)

    /**
     * Holds the bodies not yet placed in the tree. init() replaces it, and addChildRecursively
     * shrinks it as entries are attached.
     */
    private var initList = mutableListOf<GroupFilterRepository.GroupFilterBody>()

    /**
     * Scans only the repository's root-level nodes and returns the first whose data id equals
     * groupId. It returns null when no node matches or the node data is null.
     */
    private fun getCurrentRoot(): MultiTreeNode<GroupFilterRepository.GroupFilterBody>? {
        groupFilterRepository.fetch().root().forEach {
            if (it.data()?.id != null && it.data()?.id == groupId) {
                return it as MultiTreeNode<GroupFilterRepository.GroupFilterBody>
            }
        }
        return null
    }

    /**
     * Returns every group collected from the hierarchy responses, paired with the root group of
     * the first response. A null success response adds no groups.
     */
    private suspend fun getFullFlatHierarchy(): Pair<List<HierarchyGroupDto>, HierarchyGroupDto?> {
        val list = mutableListOf<HierarchyGroupDto>()
        val hierarchyResponse = apiService
            .getHierarchy(managerId = managerId, rootId = groupId, page = 0)
            .success
        if (hierarchyResponse != null) {
            hierarchyResponse.groups?.forEach {
                list.add(it)
            }
        }
        val maxPage = hierarchyResponse?.meta?.pagination?.pagesCount
            ?: return Pair(list, hierarchyResponse?.rootGroup)
        if (maxPage > 1) {
            // Makes one extra request for each page count beyond the first, and appends the groups
            // of each successful response in order.
            for (i in 2..maxPage) {
                val pageResponse = apiService
                    .getHierarchy(managerId = managerId, rootId = groupId, page = 0)
                    .success
                if (pageResponse != null) {
                    pageResponse.groups?.forEach {
                        list.add(it)
                    }
                }
            }
        }
        // the root group is taken from the first response
        return Pair(list, hierarchyResponse?.rootGroup)
    }

    /**
     * Builds a fresh local list and assigns it to the field only at the end, so a failure part-way
     * through leaves the previous initList in place.
     */
    suspend fun init() {
        val initList = mutableListOf<GroupFilterRepository.GroupFilterBody>()
        val dataFromApi = getFullFlatHierarchy()
        val rootElement = dataFromApi.second
        if (rootElement?.hasUsers?.toBoolean() == true) {   //если есть History => нужно создать дочерний элемент
            // The root group's own entry uses the root id as both parentId and id, so it is
            // attached directly beneath the root node.
            initList.add(
                GroupFilterRepository.GroupFilterBody(
                    parentId = rootElement?.id,
                    id = rootElement?.id,
                    rootId = groupId,
                    name = getParentInListName(rootElement?.name),
                    isParentInList = true,
                    hasChild = false,
                    hasUsers = rootElement?.hasUsers?.toBoolean(),
                    isRootGroup = false,
                    state = FilterState.UNCHECKED
                )
            )
        }
        // Example: group id 7 under parent 3, with users and children, yields {parentId 7, id 7,
        // isParentInList true} and then {parentId 3, id 7}. The order matters because
        // addChildRecursively always takes the first match.
        dataFromApi.first.forEach {
            if (it.hasUsers.toBoolean() && it.hasChildren.toBoolean()) { //если есть History и есть Child-элементы  => нужно добавить к дочернему элементу parent
                //добавляем
                initList.add(
                    GroupFilterRepository.GroupFilterBody(
                        parentId = it.id,
                        id = it.id,
                        rootId = groupId,
                        name = getParentInListName(it.name),
                        isParentInList = true,
                        hasChild = false,
                        hasUsers = it.hasUsers?.toBoolean(),
                        isRootGroup = false,
                        state = FilterState.UNCHECKED
                    )
                )
                //добавляем
                initList.add(
                    GroupFilterRepository.GroupFilterBody(
                        parentId = it.parentId,
                        id = it.id,
                        rootId = groupId,
                        name = it.name,
                        isParentInList = false,
                        hasChild = it.hasChildren.toBoolean(),
                        hasUsers = it.hasUsers.toBoolean(),
                        isRootGroup = false,
                        state = FilterState.UNCHECKED
                    )
                )
            } else {    //нужно просто добавить в список значений
                initList.add(
                    GroupFilterRepository.GroupFilterBody(
                        parentId = it.parentId,
                        id = it.id,
                        rootId = groupId,
                        name = it.name,
                        isParentInList = false,
                        hasChild = it.hasChildren.toBoolean(),
                        hasUsers = it.hasUsers.toBoolean(),
                        isRootGroup = false,
                        state = FilterState.UNCHECKED
                    )
                )
            }
        }
        this.initList = initList
    }

    suspend fun build() {
        // When the hierarchy produced no entries, build returns early and the tree is left
        // unchanged.
        init()
        if (initList.isEmpty()) {
            return
        }
        addChildRecursively(getCurrentRoot())
    }

    private fun addChildRecursively(
        parent: MultiTreeNode<GroupFilterRepository.GroupFilterBody>?,
    ) {
        if (initList.isEmpty()) return
        if (parent == null) return
        // For each node yielded, attaches at most the first pending body whose parentId equals the
        // node's id. "Users in group" nodes are skipped, so nothing is attached beneath them.
        // Example: regular node 7 first receives {parentId 7, isParentInList true}, because that
        // entry comes before 7's subgroups in initList.
        parent.forEach { child ->
            val hasFirstChild =
                initList.any { it.parentId == child.data()?.id } //проверяем, есть ли child-элементы
            if (hasFirstChild && child.data()?.isParentInList == false) {
                val childBody =
                    initList.first { it.parentId == child.data()?.id } //устанавливаем child-элементы
                child.add(MultiTreeNode(childBody))//добавляем child-элементы
                // Removing the attached body shrinks initList by one on every pass. The restarted
                // walk therefore ends once the list is empty or no node has a pending child.
                initList.remove(childBody) //отчищаем list ненужных объектов
                addChildRecursively(getCurrentRoot())
            }
        }
    }

    private fun getParentInListName(name: String?): String {
        // Formats the localized "users in group" label with the group name, passing a null name
        // through unchanged.
        return string(context, R.string.common_users_in_group_s_text, name)
    }

}
