/*
 * Stores a category's server statistic as one ORMLite row keyed by the category id; rows come
 * either from explicit values or from a CategoryDto.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The server's statistic of a category: whether it is new and when it was viewed.
 */
@DatabaseTable
class InfoCategoryStatistic {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = "is_new")
    var isNew: Boolean = false

    @DatabaseField
    var viewDate: Int = 0

    constructor(id: Int, isNew: Boolean, viewDate: Int) {
        this.id = id
        this.isNew = isNew
        this.viewDate = viewDate
    }

    constructor(category: CategoryDto) : this(category.id, category.isNew.toBoolean(), category.viewDate)

    constructor()

    /**
     * Equality and the hash look only at id, so two statistics of one category match even when
     * their flag or view date differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is InfoCategoryStatistic && id == other.id
    }

    override fun hashCode(): Int {
        return 31 * id + InfoCategoryStatistic::class.java.hashCode()
    }
}
