/*
 * Serializable material summary built from a DTO, falling back to defaults when the DTO or its
 * fields are null.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.MaterialLightDto

import java.io.Serializable

class MaterialLight() : Serializable {

    var id: Int = -1
    var isRequired: Boolean = false
    var order: Int = 0

    constructor(material: MaterialLightDto?) : this() {
        id = material?.id ?: -1
        // True only when the DTO value equals 1; null gives false.
        isRequired = material?.isRequired == 1
        order = material?.order ?: -1
    }
}
