/*
 * Wraps per-material program statistics with the Meta given to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MaterialStatisticListDto(val materials: List<ProgramMaterialStatisticDto>, meta: Meta) : SuccessBean(meta)
