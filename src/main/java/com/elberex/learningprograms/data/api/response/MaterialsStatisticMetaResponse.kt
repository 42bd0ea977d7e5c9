/*
 * Fixes BaseMetaElberexBean's two type parameters to MaterialStatisticListDto and
 * MaterialLogError, and adds no members of its own.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.MaterialLogError

class MaterialsStatisticMetaResponse : BaseMetaElberexBean<MaterialStatisticListDto, MaterialLogError>()
