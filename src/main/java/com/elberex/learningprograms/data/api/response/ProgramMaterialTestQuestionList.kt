/*
 * Wraps the questions of a material test with the Meta passed to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class ProgramMaterialTestQuestionList(
    val questions: List<ProgramMaterialTestQuestionDto>,
    meta: Meta
): SuccessBean(meta)
