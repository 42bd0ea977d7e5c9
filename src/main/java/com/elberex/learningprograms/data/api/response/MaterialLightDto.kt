/*
 * A lighter material entry whose is_required JSON key maps to isRequired, with order as an Int.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

class MaterialLightDto(
    val id: Int,
    @SerializedName("is_required") val isRequired: Int,
    val order: Int,
    val name: String
)
