/*
 * Converts an InfoDatabaseModel into an InfoNetworkModel. Each view-date record becomes a
 * ViewInfoDto carrying its id and viewDate, and each is-new record is reduced to its id.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoDatabaseToSendMapper : Mapper<InfoDatabaseModel, InfoNetworkModel> {

    override fun map(from: InfoDatabaseModel): InfoNetworkModel {

        // Produces one ViewInfoDto per record, in the same order, with duplicates kept and empty
        // input giving an empty list.
        val categoriesStatistics = from.categoriesViewDate
            .map { categoryViewDate ->
                ViewInfoDto(
                    id = categoryViewDate.id,
                    viewDate = categoryViewDate.viewDate,
                )
            }

        val materialsStatistics = from.materialsViewDate.map { materialViewDate ->
            ViewInfoDto(
                id = materialViewDate.id,
                viewDate = materialViewDate.viewDate,
            )
        }

        // Only ids are kept for is-new entries; for example, two flagged materials give a
        // two-element id list.
        val isNewMaterials = from.materialsIsNew.map {
            it.id
        }

        val isNewCategories = from.categoriesIsNew.map {
            it.id
        }

        return InfoNetworkModel(
            categoriesViewDate = categoriesStatistics,
            materialsViewDate = materialsStatistics,
            categoriesIsNewId = isNewCategories,
            materialsIsNewId = isNewMaterials
        )
    }
}
