/*
 * Converts a discover category DTO into a ComponentData with its id, optional title and order,
 * through the generic Mapper contract.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO

class DiscoverCategoryDtoMapper : Mapper<DiscoverCategoryDTO, ComponentData> {

    override fun map(from: DiscoverCategoryDTO): ComponentData =
        ComponentData {
            +IdComponent(from.id)
            // A null name adds no title component at all, rather than an empty one.
            from.name?.let { name -> +TitleComponent(name) }
            +OrderComponent(from.order)
        }
}
