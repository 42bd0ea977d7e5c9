package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

/**
 * The employees assigned a material, with their progress in it.
 */
class MaterialDetailsResponse : BaseElberexBean<List<MaterialDetailsEmployeeDto>, Any>()
