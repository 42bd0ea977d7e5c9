/*
 * Holds view dates and is-new ids for categories and materials, as input to
 * InfoNetworkToDatabaseMapper.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.send.ViewInfoDto

class InfoNetworkModel(
    val categoriesViewDate: List<ViewInfoDto>,
    val materialsViewDate: List<ViewInfoDto>,
    val categoriesIsNewId: List<Int>,
    val materialsIsNewId: List<Int>,
)
