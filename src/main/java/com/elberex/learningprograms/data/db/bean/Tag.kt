package com.elberex.learningprograms.data.db.bean

import com.elberex.core.data.common.dto.TagDto
import java.io.Serializable

/**
 * A program's tag as stored serialized with the program; order is its place among the tags.
 */
class Tag() : Serializable {

    var id: Int = 0
    var name: String = ""
    var order: Int = 0

    constructor(dto: TagDto) : this() {
        id = dto.id
        name = dto.name
    }
}
