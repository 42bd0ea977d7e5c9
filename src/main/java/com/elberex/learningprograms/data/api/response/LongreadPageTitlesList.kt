/*
 * Lists page titles as LongreadPageDto entries under pageTitles, and meta is passed to
 * SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPageTitlesList(
    val pageTitles: List<LongreadPageDto>,
    meta: Meta
) : SuccessBean(meta)
