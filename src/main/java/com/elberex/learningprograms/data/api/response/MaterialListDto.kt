/*
 * Wraps a list of full material records with the Meta passed to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class MaterialListDto(
        val materials: List<MaterialDto>,
        meta: Meta
) : SuccessBean(meta)
