/*
 * Lists updatedAt entries for material statistics. They are read from the JSON materials key, so
 * the Kotlin name differs from the payload key.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class MaterialStatisticUpdateListDto(
        @SerializedName("materials") val updatedAtDto: List<UpdatedAtDto>,
        meta: Meta
) : SuccessBean(meta)
