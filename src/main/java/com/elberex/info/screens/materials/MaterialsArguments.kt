/*
 * Holds the starting data for a materials screen. The shorter constructors set materialId to -1,
 * materials to an empty map, offset to 0 and expanded to an empty list.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class MaterialsArguments(
        val categoryId: Int,
        val materialId: Int,
        val materials: Map<ComponentData, List<ComponentData>>?,
        val offset: Int,
        val expanded: List<ComponentData>
) : ScreenArguments {

    constructor(categoryId: Int = -1) : this(categoryId, -1)

    constructor(categoryId: Int, materialId: Int) : this(categoryId, materialId, mapOf(), 0, listOf())
}
