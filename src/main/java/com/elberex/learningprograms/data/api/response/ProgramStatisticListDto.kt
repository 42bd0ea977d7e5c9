/*
 * Wraps program statistics read from the learning_programs JSON key, with Meta passed to
 * SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class ProgramStatisticListDto(
        @SerializedName("learning_programs") val learningPrograms: List<ProgramStatisticDto>,
        meta: Meta
) : SuccessBean(meta)
