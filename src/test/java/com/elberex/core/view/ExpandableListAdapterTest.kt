/*
 * Uses a minimal subclass of ExpandableListAdapter to check how group keys and their children
 * flatten into visibleItems. It also checks how minimalVisibleItems, expandGroup and collapseGroup
 * change that list and itemCount.
 */
package com.elberex.core.view

import android.view.View
import android.view.ViewGroup
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Grouped material lists: a collapsed subcategory shows its first materials only,
// "show all" expands it.
@RunWith(RobolectricTestRunner::class)
class ExpandableListAdapterTest {

    /**
     * The view holders are blank views and refreshState does nothing, since only the item lists
     * are checked.
     */
    private class Adapter : ExpandableListAdapter<Unit, String, String>(Unit) {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Unit): ExpandableViewHolder<Unit> =
            object : ExpandableViewHolder<Unit>(View(parent.context), presenter) {
                override fun refreshState(actualData: Any?) {}
            }
    }

    @Test
    fun collapsedGroupsShowTheFirstChildrenAndExpandShowsAll() {
        val adapter = Adapter()
        // With a limit of 2, group A shows only a1 and a2 while collapsed.
        adapter.minimalVisibleItems = 2
        adapter.set(linkedMapOf("A" to listOf("a1", "a2", "a3"), "B" to listOf("b1")))
        assertEquals(listOf("A", "a1", "a2", "B", "b1"), adapter.visibleItems)
        // Positions are flat: A is at 0 and B at 3, after A's two shown children.
        assertTrue(adapter.canExpand(0))
        // B has no more children than a collapsed group shows.
        assertFalse(adapter.canExpand(3))

        adapter.expandGroup(0)
        assertEquals(listOf("A", "a1", "a2", "a3", "B", "b1"), adapter.visibleItems)
        assertTrue(adapter.isExpanded(0))
        // expandedItems holds group keys, not positions.
        assertEquals(listOf("A"), adapter.expandedItems)

        // Lifting the limit shows every child.
        adapter.collapseGroup(0)
        adapter.minimalVisibleItems = Int.MAX_VALUE
        // 6 is the 2 group headers plus all 4 children. Back at a limit of 2, a3 is hidden again,
        // giving 5.
        assertEquals(6, adapter.itemCount)
        adapter.minimalVisibleItems = 2
        assertEquals(5, adapter.itemCount)
    }
}
