/*
 * Builds ComponentData values with the unary-plus builder, then checks their equality and lookup
 * by component class.
 */
package com.elberex.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Lists diff their items by ComponentData equality: id, type id, uuid and group flag, not content.
@RunWith(RobolectricTestRunner::class)
class ComponentDataTest {

    @Test
    fun itemsWithSameIdAndTypeAreEqualWhateverTheirTitle() {
        val a = ComponentData { +IdComponent(5); +TypeIdComponent(1); +TitleComponent("old") }
        val b = ComponentData { +IdComponent(5); +TypeIdComponent(1); +TitleComponent("new") }
        assertEquals(a, b)
        // A different type id breaks equality. So does the same id and type with the group flag
        // added.
        assertNotEquals(a, ComponentData { +IdComponent(5); +TypeIdComponent(2) })
        assertNotEquals(a, ComponentData { +IdComponent(5); +TypeIdComponent(1); +IsGroupComponent })
    }

    @Test
    fun itemsWithoutIdNeverMatch() {
        // Identical titles don't help. Without an IdComponent, two items are never equal.
        assertNotEquals(ComponentData { +TitleComponent("a") }, ComponentData { +TitleComponent("a") })
    }

    @Test
    fun addingSameClassReplacesAndNullIsSkipped() {
        val data = ComponentData {
            +TitleComponent("first")
            +TitleComponent("second")
            +(null as DescriptionComponent?)
        }
        // The later TitleComponent replaced the first. The null was ignored, so no
        // DescriptionComponent is stored.
        assertEquals("second", data.get<TitleComponent>()?.title)
        assertNull(data.get<DescriptionComponent>())
    }
}
