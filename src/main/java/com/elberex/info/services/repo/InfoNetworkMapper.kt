/*
 * Converts one network payload into local database rows, building each local list by handing every
 * network item to the matching local constructor.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

class InfoNetworkMapper : Mapper<InfoNetworkData, InfoDatabaseData> {
    override fun map(from: InfoNetworkData): InfoDatabaseData = InfoDatabaseData(
        categories = from.categories.map {
            InfoCategory(it)
        },
        categoryStatistics = from.categories.map {
            InfoCategoryStatistic(it)
        },
        subCategories = from.subCategories.map {
            InfoSubCategory(it)
        },
        materials = from.materials.map {
            InfoMaterial(it)
        },
        materialStatistics = from.materials.map {
            InfoMaterialStatistic(it)
        }
    )
}
