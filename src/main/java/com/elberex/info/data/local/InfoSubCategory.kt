/*
 * Represents a subcategory row keyed by id and linked to its parent category through categoryId.
 * It is built from field values or from a SubCategoryDto, whose parentId becomes categoryId. It is
 * Searchable but contributes no search text, is Serializable, and compares by id only.
 */
package com.elberex.info.data.local

import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.searchable.Searchable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class InfoSubCategory() : Searchable, Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_ORDER = "order"
        const val COLUMN_CATEGORY_ID = "category_id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    /**
     * This field has no DatabaseField annotation, so the list is not stored in the table and
     * starts empty.
     */
    var materials: List<InfoMaterial> = emptyList()

    constructor(subCategory: SubCategoryDto) : this(subCategory.id, subCategory.order, subCategory.title, subCategory.updatedAt, subCategory.parentId)

    constructor(id: Int, order: Int, title: String?, updatedAt: Long, categoryId: Int) : this() {
        this.id = id
        this.order = order
        // A null title keeps the empty-string default rather than storing null.
        this.title = title ?: this.title
        this.updatedAt = updatedAt
        this.categoryId = categoryId
    }

    /**
     * The empty array means search matching gets no text from a subcategory.
     */
    override fun getSearchContent(): Array<String> {
        return arrayOf()
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoSubCategory && id == other.id
    }

    /**
     * For id 3 the hash is 93 plus the class hash code, which matches id-only equality.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + InfoSubCategory::class.java.hashCode()
        return result
    }

}
