package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.CategoryDto
import java.io.Serializable

/**
 * A program's category as stored serialized with the program; a missing category has id -1.
 */
class Category() : Serializable {

    var id: Int = -1
    var name: String = ""
    var order: Int = 0

    constructor(dto: CategoryDto?) : this() {
        id = dto?.id ?: id
        name = dto?.name ?: name
        order = dto?.order ?: order
    }

    // Each program holds its own copy; the catalogue groups programs by category, so one
    // category's copies are equal (by id).
    override fun equals(other: Any?): Boolean = other is Category && other.id == id

    override fun hashCode(): Int = id
}
