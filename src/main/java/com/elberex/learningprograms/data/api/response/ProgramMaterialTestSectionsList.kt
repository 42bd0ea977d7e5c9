/*
 * Wraps the question sections of a material test with Meta for SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class ProgramMaterialTestSectionsList(val sections: List<ProgramMaterialQuestionSectionDto>, meta: Meta): SuccessBean(meta)
