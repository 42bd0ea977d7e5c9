/*
 * Builds InfoUpdatesData from a network update reply whose lists may be null.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper

class InfoNetworkUpdatedAtMapper: Mapper<InfoUpdatesNetworkData, InfoUpdatesData> {
    override fun map(from: InfoUpdatesNetworkData): InfoUpdatesData = InfoUpdatesData(
        categories = from.categories ?: emptyList(),
        subcategories = from.subcategories ?: emptyList(),
        materials = from.materials ?: emptyList()
    )
}
