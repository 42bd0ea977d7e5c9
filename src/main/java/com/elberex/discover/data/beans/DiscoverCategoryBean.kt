/*
 * Persistent discover category built from a DiscoverCategoryDTO, which sorts by its order field
 * and carries the items that belong to it.
 */
package com.elberex.discover.data.beans

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.ArrayList

@DatabaseTable
class DiscoverCategoryBean : Serializable, Comparable<DiscoverCategoryBean> {
    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @DatabaseField(columnName = "name")
    var name: String? = ""

    @DatabaseField(columnName = "order")
    var order = 0

    @DatabaseField(columnName = "updated_at")
    var updatedAt = 0L

    /**
     * This field has no DatabaseField, so it is not stored; it starts empty and the caller must
     * fill it.
     */
    var discovers: ArrayList<DiscoverBean> = ArrayList()

    constructor() {}
    constructor(dDto: DiscoverCategoryDTO) {
        id = dDto.id
        name = dDto.name
        order = dDto.order
        updatedAt = dDto.updatedAt
    }

    /**
     * Sorts ascending by order, e.g. order 1 against 3 gives a negative result, so 1 comes first.
     */
    override fun compareTo(other: DiscoverCategoryBean): Int {
        return order.compareTo(other.order)
    }
}
