/*
 * Turns an InfoNetworkModel into an InfoDatabaseModel by mapping each of its four lists item by
 * item, so every output list keeps the size and order of its source.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoNetworkToDatabaseMapper : Mapper<InfoNetworkModel, InfoDatabaseModel> {
    override fun map(from: InfoNetworkModel): InfoDatabaseModel = InfoDatabaseModel(
        categoriesIsNew = from.categoriesIsNewId.map {
            // Each id alone becomes one is-new record; duplicate ids pass through unmerged.
            InfoCategoryIsNew(it)
        },
        categoriesViewDate = from.categoriesViewDate.map {
            // Only id and viewDate are taken from each ViewInfoDto.
            InfoCategoryViewDate(it.id, it.viewDate)
        },
        materialsIsNew = from.materialsIsNewId.map {
            InfoMaterialIsNew(it)
        },
        materialsViewDate = from.materialsViewDate.map {
            InfoMaterialViewDate(it.id, it.viewDate)
        },
    )
}
