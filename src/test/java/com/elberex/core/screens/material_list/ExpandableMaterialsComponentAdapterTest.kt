/*
 * Builds an adapter over one section of three materials plus a loose material. It checks the
 * visible rows, their view types, and where the selection sits after two clicks.
 */
package com.elberex.core.screens.material_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The grouped materials list of the learning modules: only sections that hold a list become
// groups, a collapsed group shows its first rows, and one material at a time is selected.
@RunWith(RobolectricTestRunner::class)
class ExpandableMaterialsComponentAdapterTest {

    private val listener = object : OnComponentClickListener {
        // A listener that does nothing, since the test reads state from the adapter and the items
        // instead.
        override fun onComponentClick(item: ComponentData, argument: String?) = Unit
    }

    private fun material(id: Int) = ComponentData(IdComponent(id), TitleComponent("material $id"))

    @Test
    fun groupsShowTheirFirstRowsAndSelectionMovesFromRowToRow() {
        val a = material(1)
        val b = material(2)
        val c = material(3)
        val section = ComponentData(TitleComponent("Week 1"), ListComponent(listOf(a, b, c)))
        val adapter = ExpandableMaterialsComponentAdapter(2, listener)

        adapter.set(listOf(section, material(4)))

        // The collapsed section shows only a and b, its first two rows, and c stays hidden.
        // Material 4 holds no list, so it does not appear among the visible rows.
        assertEquals(listOf<Any>(section, a, b), adapter.visibleItems)
        assertEquals(ExpandableMaterialsComponentAdapter.TYPE_HEADER, adapter.getItemViewType(0))
        assertEquals(ExpandableMaterialsComponentAdapter.TYPE_MATERIAL, adapter.getItemViewType(1))

        adapter.onItemClick(a)
        adapter.onItemClick(b)

        // Clicking b after a takes the selection off a and puts it on b.
        assertFalse(IsSelectedComponent in a)
        assertTrue(IsSelectedComponent in b)
    }
}
