/*
 * Carries the material and category ids that open the material details screen, and each defaults
 * to zero when it is not given.
 */
package com.elberex.discover.screens.details

import com.elberex.screens.ScreenArguments

class DiscoverMaterialDetailsArguments(val materialId: Int = 0, val categoryId: Int = 0) : ScreenArguments {
    override fun equals(other: Any?): Boolean {
        return other is DiscoverMaterialDetailsArguments && other.materialId == materialId
    }

    override fun hashCode(): Int {
        return (materialId * 31 + categoryId)
    }

}
