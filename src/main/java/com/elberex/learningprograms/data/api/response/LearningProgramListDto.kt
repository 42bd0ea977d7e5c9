/*
 * Parses a list of learning programs from the learning_programs key; meta is a plain constructor
 * parameter handed to SuccessBean, not a property of this class.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class LearningProgramListDto(
    @SerializedName("learning_programs")
    val learningPrograms: List<LearningProgramDto>,
    meta: Meta
) : SuccessBean(meta)
