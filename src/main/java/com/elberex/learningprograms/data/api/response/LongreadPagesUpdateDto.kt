/*
 * Wraps a list of longread page update entries with the Meta that SuccessBean receives.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPagesUpdateDto(
        val pages: List<LongreadPageUpdateDto>,
        meta: Meta
) : SuccessBean(meta)
