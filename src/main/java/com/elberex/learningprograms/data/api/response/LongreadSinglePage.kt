/*
 * Wraps one longread page with the Meta handed to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadSinglePage(
        val page: LongreadPageDto,
        meta: Meta
) : SuccessBean(meta)
