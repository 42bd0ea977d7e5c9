/*
 * Has the same shape as the statistic update list: updatedAt entries read from the JSON materials
 * key, plus Meta.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class MaterialUpdateListDto(@SerializedName("materials") val updatedAtDto: List<UpdatedAtDto>, meta: Meta) : SuccessBean(meta)
