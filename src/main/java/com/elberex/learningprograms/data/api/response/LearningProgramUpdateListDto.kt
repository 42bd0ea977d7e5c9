/*
 * Reads the same learning_programs key as LearningProgramListDto, but as UpdatedAtDto entries
 * exposed through updatedAtDto; meta is handed on to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.elberex.core.data.api.UpdatedAtDto
import com.google.gson.annotations.SerializedName

class LearningProgramUpdateListDto(
    @SerializedName("learning_programs")
    val updatedAtDto: List<UpdatedAtDto>,
    meta: Meta
) : SuccessBean(meta)
