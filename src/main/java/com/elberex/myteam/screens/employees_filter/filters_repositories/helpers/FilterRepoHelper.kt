/*
 * Links filter list items (ComponentData carrying Id, State and Title components plus marker
 * components) to the group and form filter repositories, which are taken from the application
 * assembly when the helper is built. getStateGroupItem reads a tri-state value for an item,
 * working out a parent group's state from its children and writing it back onto the group node.
 * setStateFilter pushes an item's chosen state into the group tree or, for forms, into the form
 * answer tree. The item's marker components and the groupType string decide which repository call
 * runs.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository.FormFilterBody
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody

class FilterRepoHelper {

    private val formRepository: FormFilterRepository = BaseApp.getApplication().assembly
        .getInstance(FormFilterRepository::class.java)
    private val groupRepository: GroupFilterRepository = BaseApp.getApplication().assembly
        .getInstance(GroupFilterRepository::class.java)

    /**
     * Items with HasChildrenComponent are handled here as parent groups. ParentInListComponent
     * items and all other items go to the repository, and a null state from it falls back to
     * UNDEF.
     */
    fun getStateGroupItem(item: ComponentData): FilterState {
        var state = FilterState.UNDEF
        val group: TreeNode<GroupFilterBody>?
        if (item.data.get(HasChildrenComponent::class.java) is HasChildrenComponent) {
            group = groupRepository.getGroupOrNullById((item.data.get(IdComponent::class.java) as? IdComponent)?.id)
            val groups: Collection<TreeNode<GroupFilterBody>?>? = groupRepository.getGroupOrNullById(
                (item.data.get(IdComponent::class.java) as? IdComponent)?.id)?.subtrees()
            // A group with no children keeps its stored state, or UNCHECKED if that is null. When
            // the id matches no group, groups is null, so the final else returns INDETERMINATE
            // without writing to any node.
            if (groups?.isEmpty() == true) {
                state = group?.data()?.state ?: FilterState.UNCHECKED
            } else if (groups?.isNotEmpty() == true) {
                // The group state is derived from its children and stored back on the group
                val groupsStats = (groups.map { node ->
                    node!!.data().state
                })
                val groupsChecked = groupsStats.filter { state -> state == FilterState.CHECKED }.size
                val groupsUnchecked = groupsStats.filter { state -> state == FilterState.UNCHECKED }.size
                // Example: children CHECKED, CHECKED give CHECKED, and CHECKED, UNCHECKED give
                // INDETERMINATE. CHECKED, UNDEF also ends as INDETERMINATE through the else
                // branch, because neither count reaches the child total.
                when {
                    (groupsChecked == groups.size) -> {
                        state = FilterState.CHECKED
                        group?.data()?.state = FilterState.CHECKED
                    }
                    (groupsUnchecked == groups.size) -> {
                        state = FilterState.UNCHECKED
                        group?.data()?.state = FilterState.UNCHECKED
                    }
                    (groupsUnchecked > 0) && (groupsChecked > 0) -> {
                        state = FilterState.INDETERMINATE
                        group?.data()?.state = FilterState.INDETERMINATE
                    }
                    else -> {
                        state = FilterState.INDETERMINATE
                        group?.data()?.state = FilterState.INDETERMINATE
                    }
                }
            } else {
                state = FilterState.INDETERMINATE
                group?.data()?.state = FilterState.INDETERMINATE
            }
        } else if (item.data.get(ParentInListComponent::class.java) is ParentInListComponent) {
            state = groupRepository.getStateParentInListItem((item.data.get(IdComponent::class.java) as? IdComponent)?.id) ?: FilterState.UNDEF
        } else {
            state = groupRepository.getStateGroupItem((item.data.get(IdComponent::class.java) as? IdComponent)?.id) ?: FilterState.UNDEF
        }

        return state
    }

    /**
     * Only the item's id, marker components, StateComponent and TitleComponent are read. A missing
     * id becomes 0, and a missing StateComponent writes null states.
     */
    fun setStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {

        val id = (item.data.get(IdComponent::class.java) as? IdComponent)?.id ?: 0

        if (groupType == "type_group") {
            if (item.data.get(HasChildrenComponent::class.java) is HasChildrenComponent) {
                val group =
                    groupRepository.getGroupOrNullById(id)
                group?.data()?.state = (item.data.get(StateComponent::class.java) as? StateComponent)?.value
                // Copies the group's new state onto every node the group yields when iterated, so
                // checking a group sets the same state on everything reached below it.
                group?.forEach{
                    if (it.data()!= null){
                        (it.data().state) = (item.data.get(StateComponent::class.java) as? StateComponent)?.value
                    }
                }
            } else {
                if (item.data.get(ParentInListComponent::class.java) is ParentInListComponent) {
                    val groupItem = groupRepository.getParentInListOrNullById(id)
                    groupItem?.data()?.state =
                        (item.data.get(StateComponent::class.java) as? StateComponent)?.value
                } else {
                val group = groupRepository.getGroupOrNullById(id)
                group?.data()?.state = (item.data.get(StateComponent::class.java) as? StateComponent)?.value
                    // Unchecking a child marks its parent INDETERMINATE only when the parent has
                    // more than one child, for example one of three unchecked. A sole child leaves
                    // the parent unchanged.
                    if ((item.data.get(StateComponent::class.java) as? StateComponent)?.value == FilterState.UNCHECKED) {
                        val parentGroup = group?.data()?.let { groupRepository.getParentGroupOrNull(it.parentId) }
                        if ((parentGroup?.subtrees()?.size ?: 0) > 1) {
                            parentGroup?.data()?.state = FilterState.INDETERMINATE
                        }
                    }

                }
            }
        }

        if (groupType == "type_form") {
            // The answer is keyed by its title text. insertOrUpdateFilterItem updates the node
            // with that value, or adds a new answer under the question whose id equals this item's
            // id.
            val formQuestion = FormFilterBody(
                id = null,
                formQuestionId = (item.data.get(IdComponent::class.java) as? IdComponent)?.id,
                name = null,
                value = (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title,
                state = (item.data.get(StateComponent::class.java) as? StateComponent)?.value
            )
            formRepository.insertOrUpdateFilterItem(formQuestion)
        }
    }

    /**
     * Returns true as soon as any node reached by iterating the question found for groupId is
     * CHECKED. Returns false when that question is missing or nothing is checked.
     */
    fun hasSelectedForm(groupId: Int?) :Boolean {
        formRepository.getRootFormByIdOrNull(groupId)?.forEach{it->
           if (it.data().state ==FilterState.CHECKED) {
               return true
           }
        }
        return false
    }

}
