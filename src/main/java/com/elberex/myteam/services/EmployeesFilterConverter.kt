/*
 * Converts group-tree nodes and group DTOs into ComponentData records for the employee filter
 * screens. Each record is built by adding id, title, type and count components. Search results are
 * wrapped in a single list-holding record. Children of a group are split into flat parent entries
 * plus one titled header that holds the rest. Null fields fall back to id 0 and an empty title.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.RootIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody

class EmployeesFilterConverter {

    /**
     * Resolved from the app assembly at construction; it supplies the title for the
     * grouped-children header.
     */
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly
            .getInstance(MyTeamStringProvider::class.java)

    /**
     * Returns a one-element list whose only record holds every result in a ListComponent; the
     * order of the input list is kept.
     */
    fun convertSearchResultToComponentData(
        list: List<TreeNode<GroupFilterBody>?>,
        root: TreeNode<GroupFilterBody>?
    ): List<ComponentData> {
        val array = arrayListOf<ComponentData>()
        list.forEach {
            // A null node still produces an entry, with id 0, an empty title and an empty path.
            with(it?.data()) {
                val componentData = ComponentData()
                componentData += IdComponent(this?.id ?: 0)
                componentData += TitleComponent(this?.name ?: "")
                componentData += TypeIdComponent(1)
                componentData += TypeStringComponent("type_group")
                componentData += CountComponent(1)
                // The description holds the node's path from root, so a search hit shows where it
                // sits in the tree.
                componentData += DescriptionComponent(getPath(it?.let { node -> root?.path(node) }))
                if (this?.hasChild == true)
                    componentData += HasChildrenComponent
                array.add(componentData)
            }
        }
        val headerComponent = ComponentData()
        headerComponent += ListComponent(array)
        return listOf(headerComponent)
    }

    /**
     * For nodes [root, Sales, East] this builds "Sales / East / ", and dropLast(3) trims it to
     * "Sales / East"; a null or root-only list gives "".
     */
    private fun getPath(list: Collection<TreeNode<GroupFilterBody>>?): String {
        var path = ""
        list?.forEachIndexed { index, treeNode ->
            // the first node is the root itself and is not part of the path
            if (index > 0) {
                path += treeNode.data().name + " / "
            }

        }
        return path.dropLast(3)
    }

    /**
     * Nodes whose isParentInList is true become flat entries tagged ParentInListComponent. Nodes
     * whose isParentInList is false are gathered under one header record, which is added after all
     * parent entries. Nodes with a null isParentInList are dropped. Every record carries rootId.
     */
    fun convertChildToComponentDataWithMeta(
        items: Collection<TreeNode<GroupFilterBody>>,
        rootId: Int
    ): List<ComponentData> {
        var array = arrayListOf<ComponentData>()
        val childArray = arrayListOf<ComponentData>()
        items.forEach {
            with(it.data()) {
                if (isParentInList == true) {
                    val headerComponent = ComponentData()
                    headerComponent += IdComponent(this.id ?: 0)
                    headerComponent += TitleComponent(name ?: "")
                    headerComponent += TypeIdComponent(1)
                    headerComponent += TypeStringComponent("type_group")
                    headerComponent += CountComponent(1)
                    headerComponent += RootIdComponent(rootId)
                    headerComponent += ParentInListComponent
                    array.add(headerComponent)
                } else if (isParentInList == false) {
                    val componentData = ComponentData()
                    componentData += IdComponent(this.id ?: 0)
                    componentData += TitleComponent(name ?: "")
                    componentData += TypeIdComponent(1)
                    componentData += TypeStringComponent("type_group")
                    componentData += CountComponent(1)
                    if (this.hasChild == true)
                        componentData += HasChildrenComponent
                    componentData += RootIdComponent(rootId)
                    childArray.add(componentData)
                }
            }
        }
        // The header with TypeId 2 is added only when at least one child exists, so a group with
        // no children yields just the parent entries.
        if (childArray.isNotEmpty()) {
            val headerComponent = ComponentData()
            headerComponent += TitleComponent(stringProvider.getFilterGroupsTitle())
            headerComponent += TypeIdComponent(2)
            headerComponent += CountComponent(1)
            headerComponent += ListComponent(childArray)
            headerComponent += RootIdComponent(rootId)
            array.add(headerComponent)
        }
        return array
    }

    /**
     * Maps each DTO one to one in input order, with TypeId 3 and no count or children markers.
     */
    fun convertRootGroupToComponentData(groups: List<GroupDto>): List<ComponentData> {
        val array = arrayListOf<ComponentData>()
        groups.forEach {
            val componentData = ComponentData()
            componentData += IdComponent(it.id)
            componentData += TitleComponent(it.name)
            componentData += TypeIdComponent(3)
            componentData += TypeStringComponent("type_group")
            array.add(componentData)
        }
        return array
    }

    /**
     * Builds a single form entry; pagesCount is widened to Long for CountComponent.
     */
    fun createItem(id: Int, title: String, pagesCount: Int): ComponentData {
        val componentData = ComponentData()
        componentData += IdComponent(id)
        componentData += TypeIdComponent(1)
        componentData += TitleComponent(title)
        componentData += TypeStringComponent("type_form")
        componentData += CountComponent(pagesCount.toLong())
        return componentData

    }

    /**
     * When id is null the IdComponent is omitted entirely rather than defaulted, and type is not
     * used in the result.
     */
    fun createGroup(id: Int?, type: String, name: String): ComponentData {
        val data = ComponentData()
        id?.let {
            data += IdComponent(id)
        }
        data += TypeIdComponent(3)
        data += TypeStringComponent("type_form")
        data += TitleComponent(name)
        return data
    }
}
