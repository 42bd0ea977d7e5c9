/*
 * Loads one root group and hangs child nodes under it by hand. It then checks selectAll, search
 * and reset against the root's state and the repository's selection flag.
 */
package com.elberex.myteam

import com.elberex.authorization.beans.requests.GroupDto
import com.elberex.core.data.FilterState
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// In the group tree, choosing all of a root group checks its groups and marks the root as
// chosen; a search inside the tree finds groups by name but not the "users in group" entries.
class GroupFilterRepositoryTest {

    private val repository = GroupFilterRepository()

    /**
     * Builds an unchecked child node under the given parent. parentInList marks the entry that
     * lists the parent group's own users, which here reuses the parent's id 10.
     */
    private fun group(parent: Int, id: Int, name: String, parentInList: Boolean = false) =
        MultiTreeNode(GroupFilterBody(parent, id, 10, name, parentInList, false, true, false, FilterState.UNCHECKED))

    @Test
    fun choosesAndSearchesGroups() {
        repository.addRootGroup(listOf(GroupDto(10, "Example Learning", 1, null, 10, null, 1, 1)))
        repository.getGroupOrNullById(10)!!.apply {
            add(group(10, 11, "Sales"))
            add(group(10, 12, "Support"))
            add(group(10, 10, "Users in group Sales team", parentInList = true))
        }
        assertFalse(repository.hasSelectedItems())

        repository.selectAll(10)
        assertEquals(FilterState.CHECKED, repository.getStateRootGroup(10))
        assertTrue(repository.hasSelectedItems())

        // Case is ignored, so SAL finds Sales. The letter s also matches the Users in group Sales
        // team entry, yet that entry is still left out.
        assertEquals(listOf("Sales"), repository.search("SAL", 11).map { it.data().name })
        assertEquals(listOf("Sales", "Support"), repository.search("s", 12).map { it.data().name })

        // reset clears the choice made by selectAll, so the root is unchecked again.
        repository.reset()
        assertFalse(repository.hasSelectedItems())
        assertEquals(FilterState.UNCHECKED, repository.getStateRootGroup(10))
    }
}
