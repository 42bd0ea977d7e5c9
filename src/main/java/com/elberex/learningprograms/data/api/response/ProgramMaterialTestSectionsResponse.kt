package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean

/**
 * Server envelope whose success block is a ProgramMaterialTestSectionsList page.
 */
class ProgramMaterialTestSectionsResponse : BaseMetaElberexBean<ProgramMaterialTestSectionsList, Any?>()
