/*
 * Lists LongreadPageFileDto pages and forwards meta to the SuccessBean superclass constructor.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPageFileList(
    val pages: List<LongreadPageFileDto>,
    meta: Meta
) : SuccessBean(meta)
