package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

/**
 * A material of the team with each employee's progress in it.
 */
class MaterialFullDetailsResponse : BaseElberexBean<MaterialFullDto, Any>()
