/*
 * Stores per-material statistics in an ORMLite table keyed by material id: a view date, a new flag
 * and a subcategory id. Instances are built from explicit values or from a MaterialDto, whose
 * flags are converted with toBoolean. Two instances count as the same entry when their ids match.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class InfoMaterialStatistic {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_FAVORITE = "is_favorite"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_SUBCATEGORY_ID = "subcategory_id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    // isFavorite is accepted but not stored
    constructor(id: Int, viewDate: Int, isFavorite: Boolean, isNew: Boolean) {
        this.id = id
        this.viewDate = viewDate
        this.isNew = isNew
    }

    /**
     * Delegates to the four-value constructor, so subcategoryId keeps its default of zero here.
     */
    constructor(material: MaterialDto) : this(material.id, material.viewDate, isFavorite = material.isFavorite.toBoolean(), isNew = material.isNew.toBoolean())

    constructor()

    /**
     * Equality looks only at id, so two entries for material 7 with different view dates are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is InfoMaterialStatistic && id == other.id
    }

    /**
     * For id 7 the hash is 217 plus the class hash code. It depends on id alone, so it stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + InfoMaterialStatistic::class.java.hashCode()
        return result
    }

}
